package com.jaltelix.qysdk.ad.loader;

import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;

/**
 * One ad slot of one type: a hub inits it with a code id, hands it the level's data, listens to
 * its results and asks it to show or hide.
 */
public interface IAdLoader {

    enum ACTION {
        LOAD,
        SHOW,
        CLICK,
        CLOSE,
        PLAY
    }

    interface IAdLoaderData {
        String codeId();

        int level();

        String type();

        String styleType();

        JSONObject style();
    }

    interface IAdLoaderListener {
        void onDo(IAdLoader loader, ACTION action);

        void onFail(IAdLoader loader, ACTION action, int code, String msg);
    }

    String getCodeId();

    String getType();

    int getLevel();

    void setLevel(int level);

    void update(IAdLoaderData data);

    void load(boolean isLoad);

    IAdLoaderData getData();

    void init(String codeId);

    void listen(IAdLoaderListener listener);

    boolean show();

    void hide();

    void destroy();

    void updateStyle(ViewGroup parent, View view);
}
