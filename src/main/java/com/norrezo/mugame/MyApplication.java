/*
 * Application subclass that keeps static Context and activity references for the rest of the app
 * and runs start-up work. onCreate stores the application context, starts Bugly crash reporting
 * with the device model from AppUtils, then calls AppUtils.initialize. context and activity stay
 * null until setContext and setActivity are called.
 */
package com.norrezo.mugame;

import android.app.Application;
import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.cpp.AppActivity;

public class MyApplication extends Application {

  private static Context context;
  private static Context appContext;
  private static AppActivity activity;
  public static Context getContext() {
    return context;
  }
  public static Context getAppContext() {return appContext;}
  public static AppActivity getActivity() { return activity; }
  public static void setContext(Context ctx) { context = ctx; }
  public static void setActivity(AppActivity act) { activity = act; }

  @Override
  public void onCreate() {
    super.onCreate();
      appContext = this.getApplicationContext();

      Logger.log(StringDecoder.decode("", ""));
      CrashReport.initCrashReport(this.getApplicationContext(), StringDecoder.decode("", ""), false);
      CrashReport.setDeviceModel(getApplicationContext(),AppUtils.getDeviceModel());
      AppUtils.initialize();

  }


}
