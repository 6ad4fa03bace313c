/*
 * Places a 10 by 10 view in a FrameLayout, runs BaseAdLoader.updateStyle with a level's style
 * object, and reads back the view's size, position and clickability.
 */
package com.jaltelix.qysdk.ad.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.jaltelix.qysdk.ad.data.InteractionLoaderData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseAdLoaderTest {

    private static View styled(String level) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        View view = new View(activity);
        parent.addView(view, new FrameLayout.LayoutParams(10, 10));
        BaseAdLoader loader = new BaseAdLoader("NativeInteraction");
        loader.update(new InteractionLoaderData(new JSONObject(level), 0));
        loader.updateStyle(parent, view);
        return view;
    }

    @Test
    public void updateStyleAppliesSizePositionAndMode() throws Exception {
        // Width, height, x and y accept JSON numbers or numeric strings such as 120 and 40.5, and
        // a mode of TRUE makes the view clickable and focusable.
        View view = styled("{'type':'NativeInteraction','position':'p','style':{'width':300,'height':'120','x':15,'y':'40.5','mode':'TRUE','type':2}}".replace('\'', '"'));
        assertEquals(300, view.getLayoutParams().width);
        assertEquals(120, view.getLayoutParams().height);
        assertEquals(15f, view.getX(), 0f);
        assertEquals(40.5f, view.getY(), 0f);
        assertTrue(view.isClickable());
        assertTrue(view.isFocusable());

        // mode 1 leaves the view neither clickable nor focusable, and missing sizes keep the
        // 10-pixel layout params.
        View inactive = styled("{'type':'NativeInteraction','position':'p','style':{'mode':1}}".replace('\'', '"'));
        assertFalse(inactive.isClickable());
        assertFalse(inactive.isFocusable());
        assertEquals(10, inactive.getLayoutParams().width);

        // With no style at all, the view keeps its params and stays at x 0.
        View plain = styled("{'type':'NativeInteraction','position':'p'}".replace('\'', '"'));
        assertEquals(10, plain.getLayoutParams().height);
        assertEquals(0f, plain.getX(), 0f);
    }
}
