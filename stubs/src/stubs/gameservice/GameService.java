/*
 * The calls of the game-service stand-in (see GameServiceStandIn; the real remote game service cannot
 * be had). Each answer is computed from the request and from stubs/data/gameservice-catalogue.properties
 * and gameservice-users.properties, with exactly the types EasyPlayService casts the replies to.
 * Accounts registered while it runs are kept in memory.
 */
package stubs.gameservice;

import com.privaria.easyplay.bean.v1_5.Application;
import com.privaria.easyplay.bean.v1_5.OnlinePicture;
import com.privaria.easyplay.bean.v1_5.Recommend;
import com.privaria.easyplay.bean.v1_5.Supplier;
import com.privaria.easyplay.bean.v1_5.User;
import com.privaria.easyplay.service.EasyPlayService;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

class GameService {

    private final Properties catalogue;

    /** Accounts by name. */
    private final Map<String, User> users = new HashMap<>();

    /** Logged-in names and the jid each logged in from. */
    private final Map<String, String> online = new HashMap<>();

    GameService(File dataDir) throws IOException {
        catalogue = load(new File(dataDir, "gameservice-catalogue.properties"));
        Properties accounts = load(new File(dataDir, "gameservice-users.properties"));
        for (String key : accounts.stringPropertyNames()) {
            if (key.endsWith(".password")) {
                String name = key.substring(0, key.length() - ".password".length());
                User user = new User();
                user.setName(name);
                user.setPassword(accounts.getProperty(key));
                user.setNickName(accounts.getProperty(name + ".nickName"));
                user.setSex(number(accounts.getProperty(name + ".sex")));
                user.setEmail(accounts.getProperty(name + ".email"));
                user.setPhone(accounts.getProperty(name + ".phone"));
                user.setMoney(number(accounts.getProperty(name + ".money", "0")));
                users.put(name, user);
            }
        }
    }

    /** The answer to one call; an unknown method or unusable parameters throw. */
    synchronized Object answer(String method, Object[] p) throws Exception {
        switch (method) {
            case "getFamousGameTypeWithApps":
                return apps(catalogue.getProperty("famous." + p[0]));
            case "getSupplierInfo":
                if (catalogue.getProperty("supplier." + p[0] + ".apps") == null) {
                    return null;
                }
                Supplier supplier = new Supplier();
                supplier.setDescription(catalogue.getProperty("supplier." + p[0] + ".description"));
                supplier.setApps(apps(catalogue.getProperty("supplier." + p[0] + ".apps")));
                return supplier;
            case "getRecommend":
                if (catalogue.getProperty("recommend." + p[0] + ".apps") == null) {
                    return null;
                }
                Recommend recommend = new Recommend();
                recommend.setDescription(catalogue.getProperty("recommend." + p[0] + ".description"));
                recommend.setApps(apps(catalogue.getProperty("recommend." + p[0] + ".apps")));
                return recommend;
            case "getTopListDIYList":
                return apps(catalogue.getProperty("toplist." + p[0]));
            case "registerUser":
                return registerUser((User) p[0]);
            case "userLogin":
                return userLogin((String) p[0], (String) p[1], (String) p[2]);
            case "userLogout":
                return online.remove((String) p[0]) != null ? "success" : "notLoggedIn";
            case "getUserInfo":
                return users.containsKey(p[0]) ? copy(users.get(p[0]), false) : null;
            case "updateUserInfo":
                return updateUserInfo((User) p[0]);
            case "modifyUserPwd":
                return modifyUserPwd((String) p[0], (String) p[1], (String) p[2]);
            default:
                throw new UnsupportedOperationException("no such method");
        }
    }

    /**
     * "success" once stored; "userExist" when the name is taken, "regFail" when the name or the
     * password is empty.
     */
    private String registerUser(User user) {
        if (isEmpty(user.getName()) || isEmpty(user.getPassword())) {
            return "regFail";
        }
        if (users.containsKey(user.getName())) {
            return "userExist";
        }
        User stored = copy(user, true);
        stored.setMoney(0);
        users.put(stored.getName(), stored);
        return "success";
    }

    /** "success", "userNotExist" or "passwordError". */
    private String userLogin(String name, String password, String jid) {
        User user = users.get(name);
        if (user == null) {
            return "userNotExist";
        }
        if (!user.getPassword().equals(password)) {
            return "passwordError";
        }
        online.put(name, jid);
        return "success";
    }

    /** 1 when the account's nickname, sex, e-mail and phone were replaced, 0 for an unknown account. */
    private Integer updateUserInfo(User user) {
        User stored = users.get(user.getName());
        if (stored == null) {
            return 0;
        }
        stored.setNickName(user.getNickName());
        stored.setSex(user.getSex());
        stored.setEmail(user.getEmail());
        stored.setPhone(user.getPhone());
        return 1;
    }

    /** 1 when the password was changed, 0 for an unknown account, a wrong old or an empty new one. */
    private Integer modifyUserPwd(String name, String password, String newPassword) {
        User stored = users.get(name);
        if (stored == null || !stored.getPassword().equals(password) || isEmpty(newPassword)) {
            return 0;
        }
        stored.setPassword(newPassword);
        return 1;
    }

    /** The catalogue's games with the given comma-separated ids, in that order; empty for none. */
    private List<Application> apps(String ids) throws ParseException {
        List<Application> apps = new ArrayList<>();
        if (ids == null) {
            return apps;
        }
        for (String id : ids.split(",")) {
            String key = "app." + id.trim() + ".";
            Application app = new Application();
            app.setId(Integer.parseInt(id.trim()));
            app.setAppName(catalogue.getProperty(key + "appName"));
            app.setAppTypeName(catalogue.getProperty(key + "appTypeName"));
            app.setDescription(catalogue.getProperty(key + "description"));
            app.setDownloadNum(number(catalogue.getProperty(key + "downloadNum")));
            app.setDownloadUrl(catalogue.getProperty(key + "downloadUrl"));
            app.setIcon(catalogue.getProperty(key + "icon"));
            app.setIcon4Famous(catalogue.getProperty(key + "icon4Famous"));
            app.setPackageName(catalogue.getProperty(key + "packageName"));
            app.setSize(catalogue.getProperty(key + "size"));
            app.setVersion(catalogue.getProperty(key + "version"));
            app.setUploadTime(new SimpleDateFormat("yyyy-MM-dd").parse(catalogue.getProperty(key + "uploadTime")));
            List<OnlinePicture> pics = new ArrayList<>();
            for (String pic : catalogue.getProperty(key + "pics", "").split(",")) {
                if (!pic.trim().isEmpty()) {
                    OnlinePicture picture = new OnlinePicture();
                    picture.setAddress(EasyPlayService.WEB_ADDRESS + pic.trim());
                    pics.add(picture);
                }
            }
            app.setPics(pics);
            apps.add(app);
        }
        return apps;
    }

    private static User copy(User user, boolean withPassword) {
        User copy = new User();
        copy.setName(user.getName());
        copy.setPassword(withPassword ? user.getPassword() : null);
        copy.setNickName(user.getNickName());
        copy.setSex(user.getSex());
        copy.setEmail(user.getEmail());
        copy.setPhone(user.getPhone());
        copy.setMoney(user.getMoney());
        return copy;
    }

    private static Integer number(String text) {
        return text == null ? null : Integer.valueOf(text.trim());
    }

    private static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static Properties load(File file) throws IOException {
        Properties properties = new Properties();
        try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            properties.load(in);
        }
        return properties;
    }
}
