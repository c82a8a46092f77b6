package cn.mellavan.common.base;

import android.app.Application;

import org.xutils.x;

/**
 * The program's Application (named in the manifest): starts xUtils once, which every x.http(),
 * x.view() and x.image() call needs.
 */
public class CustomApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
    }
}
