package com.example.ecrbtb.utils;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * Sets the push alias of this device (push on again); each request carries its own sequence number.
 */
public class TagAliasOperatorHelper {

    private static final TagAliasOperatorHelper INSTANCE = new TagAliasOperatorHelper();

    private int mSequence = 0;

    private TagAliasOperatorHelper() {
    }

    public static TagAliasOperatorHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void setJpushAlias(Context context, String alias) {
        mSequence++;
        JPushInterface.resumePush(context.getApplicationContext());
        JPushInterface.setAlias(context.getApplicationContext(), mSequence, alias);
    }
}
