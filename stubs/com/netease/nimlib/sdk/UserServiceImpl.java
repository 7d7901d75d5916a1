// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): profiles live on the IM server, which this
// device has none of. The stand-in server's profiles (stubserver/im/users.json on the class path,
// {"account": {"name": ..., "avatar": ..., "ex": ...}}, "ex" the extension JSON as the IM server keeps it)
// count as cached; without that file no profile is cached and a fetch finds none.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class UserServiceImpl implements UserService {
    private final Map<String, NimUserInfo> profiles = new HashMap<>();

    UserServiceImpl() {
        try (InputStream in = UserServiceImpl.class.getResourceAsStream("/stubserver/im/users.json")) {
            if (in == null) {
                return;
            }
            JSONObject users = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (Iterator<String> it = users.keys(); it.hasNext(); ) {
                String account = it.next();
                JSONObject user = users.getJSONObject(account);
                profiles.put(account, new Profile(account, user.optString("name"), user.optString("avatar"),
                        user.has("ex") ? extensionMap(new JSONObject(user.getString("ex"))) : null));
            }
        } catch (Exception e) {
            throw new IllegalStateException("stubserver/im/users.json", e);
        }
    }

    private static Map<String, Object> extensionMap(JSONObject ex) {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> it = ex.keys(); it.hasNext(); ) {
            String key = it.next();
            map.put(key, ex.opt(key));
        }
        return map;
    }

    @Override
    public NimUserInfo getUserInfo(String account) {
        return profiles.get(account);
    }

    @Override
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        List<NimUserInfo> found = new ArrayList<>();
        for (String account : accounts) {
            if (profiles.containsKey(account)) {
                found.add(profiles.get(account));
            }
        }
        return Answer.success(found);
    }

    private static class Profile implements NimUserInfo {
        private final String account;
        private final String name;
        private final String avatar;
        private final Map<String, Object> extension;

        Profile(String account, String name, String avatar, Map<String, Object> extension) {
            this.account = account;
            this.name = name;
            this.avatar = avatar;
            this.extension = extension;
        }

        @Override
        public String getAccount() {
            return account;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getAvatar() {
            return avatar;
        }

        /**
         * The signature and gender are fixed here, null and UNKNOWN, unlike the SDK, whose user
         * info gives the values the account's profile holds.
         */
        @Override
        public String getSignature() {
            return null;
        }

        @Override
        public GenderEnum getGenderEnum() {
            return GenderEnum.UNKNOWN;
        }

        @Override
        public Map<String, Object> getExtensionMap() {
            return extension;
        }
    }
}
