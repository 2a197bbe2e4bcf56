/*
 * Sends four fixed analytics events through MobclickAgent, one for each registration step, using
 * the context given at construction.
 */
package com.garrenex.mrobot.logic.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class RegisterAnalytics {

    /**
     * Held for this object's lifetime, so whatever context is passed stays reachable as long as
     * this object is.
     */
    Context context;

    public RegisterAnalytics(Context context){
        this.context = context;
    }

    public void trackRegisterStep1(){
        MobclickAgent.onEvent(context, "Register_Step1");
    }

    public void trackRegisterStep2(){
        MobclickAgent.onEvent(context, "Register_Step2");
    }

    public void trackRegisterStep3(){
        MobclickAgent.onEvent(context, "Register_Step3");
    }

    public void trackRegisterStep4(){
        MobclickAgent.onEvent(context, "Register_Step4");
    }
}
