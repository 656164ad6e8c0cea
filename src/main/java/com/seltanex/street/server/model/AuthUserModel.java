/*
 * Login response whose init() pushes each part into app-wide state. It stores the token, the
 * server hosts, region and topics from config, the babies and the user. It then saves notification
 * settings and linked accounts and finally calls MiMessageReceiver.subscribe().
 */
package com.seltanex.street.server.model;

import android.text.TextUtils;

import com.seltanex.street.Global;
import com.seltanex.street.client.MiMessageReceiver;
import com.seltanex.street.helper.BabyHelper;
import com.seltanex.street.models.AuthenticationsModel;
import com.seltanex.street.models.Baby;
import com.seltanex.street.models.User;
import com.seltanex.street.server.helper.TSServerLoader;

import java.util.HashSet;
import java.util.List;

public class AuthUserModel extends BasicModel {
    public static final boolean NEED_PHONE = true;

    public String auth_token;
    public User user;
    public List<AuthSNSPlatformModel> authentications;
    public List<Baby> babies;
    public UserConfig config;
    public NotificationSettingModel setting;
    public String auth_registration_info;


    public AuthUserModel() {}

    @Override
    public void init() {
        if(!TextUtils.isEmpty(auth_token)) {
            Global.setAuthToken(auth_token);
        }
        if(config != null) {
            // Area is kept from the current TSServerLoader value rather than taken from config;
            // the other hosts come from config.
            Global.setAreaInfoWithHello(config.api, config.token, TSServerLoader.area, config.web, config.log, config.shop);
            Global.setAccountRegion(config.account_region);
            if(config.topics != null) {
                // Topics are copied into a set, so duplicates collapse; without config or topics
                // the stored value is cleared with null.
                Global.setMiTopics(new HashSet<>(config.topics));
            } else {
                Global.setMiTopics(null);
            }
        } else {
            Global.setMiTopics(null);
        }

        if(babies != null) {
            for(Baby b : babies) {
                b.init();
            }
        }
        // Called even when babies is null, passing null on to the helper.
        BabyHelper.getInstance().updateBabys(babies);

        Global.setUser(user);
        if(setting != null) {
            setting.saveNotificationSettingModel();
        }
        if(authentications != null) {
            new AuthenticationsModel(authentications).saveAuthenticationsModel();
        }

        // Runs last, after the token, topics and user above have been stored.
        MiMessageReceiver.subscribe();
    }
}
