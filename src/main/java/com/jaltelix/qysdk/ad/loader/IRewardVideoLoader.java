/*
 * Adds an activity hook, a readiness check and a reward callback to the loader contract.
 */
package com.jaltelix.qysdk.ad.loader;

import android.app.Activity;

public interface IRewardVideoLoader extends IAdLoader {

   void setParentView(Activity activity);

   boolean canShow();

   interface IRewardVideoListener{
      void onReward();
   }

}
