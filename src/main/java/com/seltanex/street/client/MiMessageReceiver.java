/*
 * Receives MiPush callbacks and keeps the device's push token and topic subscriptions in step with
 * the app. Message payloads are URL-decoded and passed to NotificationReceiver.dealTuisongMessage,
 * which shows the notice and informs listeners. A successful register command builds the token and
 * sends it to the server through UserServerFactory. It then calls subscribe, which compares the
 * wanted topics with MiPushClient's current topics on a NormalEngine worker. Confirmed subscribe
 * and unsubscribe results are reported to the server as they arrive in onCommandResult.
 */
package com.seltanex.street.client;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.seltanex.street.Global;
import com.seltanex.street.TimeHutApplication;
import com.seltanex.street.server.factory.UserServerFactory;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import me.garvanor.foundation.helper.LogHelper;

import velvenor.freedom.os.executor.NormalEngine;

public class MiMessageReceiver extends PushMessageReceiver {
    private String mRegId;
    private long mResultCode = -1;
    private String mReason;
    private String mCommand;
    private String mMessage;
    private String mTopic;
    private String mAlias;
    private String mStartTime;
    private String mEndTime;
    /**
     * Registration id with the "xiaomi_" prefix, set only after a successful register command; it
     * is static, so every receiver instance shares it and other code can read it without an
     * instance.
     */
    public static String diviceToken;

    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        // A topic, when present, is recorded in preference to an alias; a message with neither
        // leaves both fields as they were.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        try {
            // Content arrives URL-encoded; a decoding failure, or any exception escaping the
            // handler, is logged below and not thrown.
            String str = URLDecoder.decode(message.getContent(), "utf-8");
            NotificationReceiver.dealTuisongMessage(context, str);
            LogHelper.e("velvenor", "mTopic = "+mTopic+"  mAlias = "+mAlias+" str = "+str);
        } catch (Exception e) {
            LogHelper.e("velvenor", "onReceiveMessage error: " + e + " content = " + message.getContent());
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // A missing or short argument list gives null instead of an index error; register and the
        // topic commands use the first argument, and accept-time uses both.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            // A result code of 0 counts as success; on any other code every command leaves the
            // fields untouched.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                diviceToken = "xiaomi_"+mRegId;
                UserServerFactory.putGetuiToken(diviceToken);

                // Topic syncing starts only after a successful registration and the token upload
                // call.
                subscribe();
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if (MiPushClient.COMMAND_SUBSCRIBE_TOPIC.equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
                // Each confirmed subscription is reported with a null action; the unsubscribe
                // branch below makes the same call with "remove".
                UserServerFactory.updateTopic(mTopic, null);
            }
        } else if (MiPushClient.COMMAND_UNSUBSCRIBE_TOPIC.equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
                UserServerFactory.updateTopic(mTopic, "remove");
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }
        LogHelper.e("velvenor", "onCommandResult  = "+new Gson().toJson(message));
    }

    /**
     * Removes every topic MiPushClient currently lists for the app, on a NormalEngine worker; a
     * null topic list does nothing.
     */
    public static void unsubscribe() {
        NormalEngine.getInstance().submit(new Runnable() {

            @Override
            public void run() {
                List<String> topicList = MiPushClient.getAllTopic(TimeHutApplication.getInstance());
                if(topicList != null) {
                    for(String topic : topicList) {
                        MiPushClient.unsubscribe(TimeHutApplication.getInstance(), topic, null);
                    }
                }
            }
        });
    }

    /**
     * Brings the client's topics to Global.getMiTopics plus "feature-bigger", on a NormalEngine
     * worker, calling the SDK only where the two lists differ.
     */
    public static void subscribe() {
        NormalEngine.getInstance().submit(new Runnable() {

            @Override
            public void run() {
                Set<String> tmpSet = Global.getMiTopics();
                List<String> topics = new ArrayList<>(tmpSet);
                topics.add("feature-bigger");

                List<String> topicList = MiPushClient.getAllTopic(TimeHutApplication.getInstance());

                if(topics.size() > 0) {
                    if(topicList != null) {
                        boolean isContain = true;
                        // Equal sizes alone do not prove a match, because the loop below clears
                        // isContain on any current topic that is not wanted. Example: wanted [a,
                        // b, feature-bigger], current [a, c]: the sizes differ, a is dropped from
                        // topics, c is unsubscribed, and b and feature-bigger are then subscribed.
                        if(topics.size() != topicList.size()) {
                            isContain = false;
                        }

                        // Drop topics no longer wanted; what remains in topics still needs subscribing
                        for(int i = 0; i < topicList.size(); i++) {
                            String topic = topicList.get(i);
                            if (topics.contains(topic)) {
                                topics.remove(topic);
                            }else {
                                isContain = false;
                                MiPushClient.unsubscribe(TimeHutApplication.getInstance(), topic, null);
                            }
                        }
                        // At this point topics holds only the wanted topics that the loop did not
                        // find among the current ones.
                        if(!isContain) {
                            for(String topic : topics) {
                                MiPushClient.subscribe(TimeHutApplication.getInstance(), topic, null);
                            }
                        }
                    }else {
                        // With no current topic list, every wanted topic is subscribed.
                        for(String topic : topics) {
                            MiPushClient.subscribe(TimeHutApplication.getInstance(), topic, null);
                        }
                    }
                }else {
                    if(topicList != null) {
                        for(String topic : topicList) {
                            MiPushClient.unsubscribe(TimeHutApplication.getInstance(), topic, null);
                        }
                    }
                }
            }
        });
    }
}
