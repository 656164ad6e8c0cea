/*
 * Keeps the user's linked social-platform accounts in a map keyed by provider name. The map is
 * built either from a server list or from JSON saved in Global.userSP under
 * "authentications_info". Every lookup goes through haveAccountByPlat and returns false, null, an
 * empty string or 0 when the platform has no entry. updateAuthenticationModel and
 * removeSNSAccountByPlatMemory change only the map in memory; saveAuthenticationsModel writes it
 * back by storing toString's JSON.
 */
package com.seltanex.street.models;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.seltanex.street.Global;
import com.seltanex.street.server.model.AuthSNSPlatformFromSpModel;
import com.seltanex.street.server.model.AuthSNSPlatformModel;

import java.util.Hashtable;
import java.util.List;

import velvenor.freedom.os.executor.NormalEngine;

public class AuthenticationsModel {
    /**
     * Hashtable rejects null keys and values, so every stored entry needs a non-null provider.
     */
    private Hashtable<String, AuthSNSPlatformModel> authentications = new Hashtable<String, AuthSNSPlatformModel>();

    public AuthenticationsModel(List<AuthSNSPlatformModel> authentications) {
        if (authentications != null && authentications.size() > 0) {
            for (int i = 0; i < authentications.size(); i++) {
                // If two entries share a provider, the later one replaces the earlier.
                this.authentications.put(authentications.get(i).provider, authentications.get(i));
            }
        }
    }

    /**
     * toString saves the map as a JSON object keyed by provider, and it is read back into three
     * fixed fields. So only the facebook, weibo and qq_connect entries survive a save and reload.
     * A parse failure is swallowed and leaves the map empty.
     */
    private AuthenticationsModel(String json) {
        if (json != null) {
            Gson gson = new Gson();
            AuthSNSPlatformFromSpModel model = null;
            try {
                model = gson.fromJson(json, AuthSNSPlatformFromSpModel.class);
            } catch (Exception e) {
            }
            if (model != null) {
                if (model.facebook != null) {
                    authentications.put("facebook", model.facebook);
                }
                if (model.weibo != null) {
                    authentications.put("weibo", model.weibo);
                }
                if (model.qq_connect != null) {
                    authentications.put("qq_connect", model.qq_connect);
                }
            }
        }
    }

    /**
     * 判断该平台是否有账号
     */
    public boolean haveAccountByPlat(String plat) {
        // Hashtable.containsKey throws on a null key, so plat must not be null.
        return authentications.containsKey(plat) && authentications.get(plat) != null;
    }

    /**
     * 判断该平台帐号是否是注册的
     */
    public boolean getAccountRegisterByPlat(String plat) {
        // Returns the entry's disconnectable flag, or false when there is no account.
        return haveAccountByPlat(plat) ? authentications.get(plat).disconnectable : false;
    }

    /**
     * 获取账号平台的 AuthSNSPlatformModel
     */
    public AuthSNSPlatformModel getAuthSNSPlatformModelByPlat(String plat) {
        return haveAccountByPlat(plat) ? authentications.get(plat) : null;
    }

    /**
     * 获取AccountName
     */
    public String getAccountNameByPlat(String plat) {
        return haveAccountByPlat(plat) ? authentications.get(plat).name : "";
    }

    public long getAuthIdByPlat(String plat) {
        return haveAccountByPlat(plat) ? authentications.get(plat).id : 0;
    }

    public static AuthenticationsModel getAuthenticationsModel() {
        // When nothing is saved, the empty default goes to the private constructor.
        String json = Global.userSP.getString("authentications_info", "");
        return new AuthenticationsModel(json);
    }

    /**
     * 关联：保存AuthenticationsModel
     */
    public void saveAuthenticationsModel() {
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor editorP = Global.userSP.edit();
                // The whole map is serialized at the moment the task runs, and the commit happens
                // on the engine's thread after this method returns.
                editorP.putString("authentications_info", AuthenticationsModel.this.toString());
                editorP.commit();
            }
        });
    }

    /**
     * 绑定：更新AuthenticationModel
     */
    public void updateAuthenticationModel(AuthSNSPlatformModel model) {
        // Models without a provider are ignored, and an existing provider's entry is replaced.
        if (model != null && !TextUtils.isEmpty(model.provider)) {
            authentications.put(model.provider, model);
        }
    }

    /**
     * 解除关联：从内存里移除该平台的账号
     */
    public void removeSNSAccountByPlatMemory(String plat) {
        if (!TextUtils.isEmpty(plat)) {
            this.authentications.remove(plat);
        }
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(authentications);
    }
}
