/*
 * Client-side access to the remote game store, where each operation is a call on one shared
 * XMPPTransportSE. Each method packs its arguments into an Object array, usually ending with the
 * VER tag, sends it under a fixed remote method name and casts the returned Object to the declared
 * type. Callers get the instance from getEasyPlayService, which builds a new instance, and with it
 * a new transport, when none exists or the current transport reports it is disconnected. No method
 * checks the reply: a reply of the wrong type fails with ClassCastException, and a null reply
 * fails with NullPointerException only in methods that return int or boolean.
 */
package com.privaria.easyplay.service;

import com.privaria.easyplay.bean.ActivityNotification;
import com.privaria.easyplay.bean.v1_5.Activity;
import com.privaria.easyplay.bean.v1_5.Advertisement;
import com.privaria.easyplay.bean.v1_5.AppPlayRecord;
import com.privaria.easyplay.bean.v1_5.AppType;
import com.privaria.easyplay.bean.v1_5.Application;
import com.privaria.easyplay.bean.v1_5.Comment;
import com.privaria.easyplay.bean.v1_5.DownloadRecord;
import com.privaria.easyplay.bean.v1_5.FamousGame;
import com.privaria.easyplay.bean.v1_5.GuessYouLike;
import com.privaria.easyplay.bean.v1_5.News;
import com.privaria.easyplay.bean.v1_5.Picture;
import com.privaria.easyplay.bean.v1_5.Prize;
import com.privaria.easyplay.bean.v1_5.Recommend;
import com.privaria.easyplay.bean.v1_5.RewardIntegralPlan;
import com.privaria.easyplay.bean.v1_5.SearchKey;
import com.privaria.easyplay.bean.v1_5.ShutterContent;
import com.privaria.easyplay.bean.v1_5.Supplier;
import com.privaria.easyplay.bean.v1_5.User;
import com.privaria.easyplay.bean.v1_5.UserBuyItem;
import com.privaria.xmpp.XMPPTransportSE;

import java.util.HashMap;
import java.util.List;

public class EasyPlayService {
    /**
     * Version tag sent as the last argument of most calls; methods such as userLogin, getAdvers
     * and getPageVersion send only their own arguments.
     */
    public final static String VER = "v1_5";
    public final static String WEB_ADDRESS = "http://game-service.example/EasyPlay/pic1.5/";
    public final static String SERVER_ADDRESS = "game-service.example";
    
    /**
     * Static and replaced by every constructor run, so all methods use whichever transport was
     * opened last.
     */
    private static XMPPTransportSE transport;
    /**
     * Volatile so that a thread reading it outside the lock in getEasyPlayService sees a fully
     * built instance.
     */
    private static volatile EasyPlayService easyPlayService;

    /**
     * Opens the transport; a failure is rethrown wrapped in a plain Exception, so neither the
     * transport nor the stored instance changes.
     */
    private EasyPlayService() throws Exception {
        try {
            transport = new XMPPTransportSE();
        } catch (Exception e) {
            throw new Exception(e);
        }
    }
    public static EasyPlayService getEasyPlayService() throws Exception {
        // The null test comes first, so isConnected is reached only after a first instance has set
        // transport.
        if (null == easyPlayService || !transport.isConnected()) {

            synchronized (EasyPlayService.class) {
                // Checked again under the lock so that two threads that both saw a missing
                // instance or a dead connection create only one replacement.
                if (null == easyPlayService || !transport.isConnected()) {
                    easyPlayService = new EasyPlayService();
                }
            }
        }
        return easyPlayService;
    }

    public String getJid() {
        // The jid is read fresh from the current transport on each call and sent as an argument by
        // registerUser, userLogin and userLogout.
        return transport.getJid();
    }
    
    public Activity getActivity(Integer id) {
        // Arguments go in the order the remote method expects, with VER last; a null reply comes
        // back as a null Activity.
        Object[] parameters = { id, VER };
        return (Activity) transport.call("getActivity", parameters);
    }
    
    public String registerUser(User user) {
        Object[] parameters = { user,getJid(), VER  };
        return (String) transport.call("registerUser", parameters);
    }
    
    public String userLogin(String name, String pass) {
        // Unlike registerUser, no VER is sent here; the jid comes third, after the name and
        // password.
        Object[] parameters = { name, pass,getJid()};
        return (String) transport.call("userLogin", parameters);
    }
    
    public String userLogout(String name) {
        Object[] parameters = { name,getJid()};
        return (String) transport.call("userLogout", parameters);
    }
    
    public int addActivityRecord(Integer activityId, String userName){
        Object[] parameters = {activityId,userName};
        // The reply is cast to Integer and then unboxed to int, so a null reply throws
        // NullPointerException rather than returning 0.
        return (Integer) (transport.call("addActivityRecord", parameters));
    }
    
    public List<Advertisement> getAdvers(String app_type) {
        Object[] parameters = { app_type };
        return (List<Advertisement>) (transport.call("getAdvers", parameters));
    }
    
    public List<Application> getLatestTopNList(String app_type, int startIndex, int len) {
        // startIndex and len are sent as given, boxed to Integer, with no range check here; the
        // same four-argument layout is used by the other top-N lists and getAdviseApps.
        Object[] parameters = { app_type, startIndex, len, VER };
        return (List<Application>) transport.call("getLatestTopNList", parameters);
    }

    public List<Application> getTotalTopNList(String app_type, int startIndex, int len) {
        Object[] parameters = { app_type, startIndex, len, VER };
        return (List<Application>) transport.call("getTotalTopNList", parameters);
    }

    public List<Application> getDayTopNList(String app_type, int startIndex, int len) {
        Object[] parameters = { app_type, startIndex, len, VER };
        return (List<Application>) transport.call("getDayTopNList", parameters);
    }

    public List<Application> getWeekTopNList(String app_type, int startIndex, int len) {
        Object[] parameters = { app_type, startIndex, len, VER };
        return (List<Application>) transport.call("getWeekTopNList", parameters);
    }

    public List<AppType> getAppTypeList() {
        Object[] paramters = { VER };
        return (List<AppType>) transport.call("getAppTypeList", paramters);
    }

    @SuppressWarnings("unchecked")
    public List<GuessYouLike> getGuessYouLikeRandomList() {
        Object[] paramters = { VER };
        // Sends only VER; the overload taking a length sends the same remote name with two
        // arguments.
        return (List<GuessYouLike>) transport.call("getGuessYouLikeRandomList", paramters);
    }

    public List<GuessYouLike> getGuessYouLikeList(Integer startIndex, Integer len) {
        Object[] parameters = { startIndex, len };
        return (List<GuessYouLike>) (transport.call("getGuessYouLikeList", parameters));
    }

    public int addDownloadRecord(DownloadRecord record) {
        Object[] parameters = { record };
        // Converts through toString and parseInt instead of a cast, so any reply whose text is a
        // decimal integer works, for example Long 5 or String "5" both give 5; other text throws
        // NumberFormatException and a null reply throws NullPointerException.
        return Integer.parseInt(transport.call("addDownloadRecord", parameters).toString());
    }

    public int addAppPlayRecord(AppPlayRecord record) {
        Object[] parameters = { record };
        return Integer.parseInt(transport.call("addAppPlayRecord", parameters).toString());
    }

    public int addAppClickRecord(int app_id) {
        Object[] parameters = { app_id };
        // Same parse-based conversion as addDownloadRecord, with the id boxed to Integer on the
        // way out.
        return Integer.parseInt(transport.call("addAppClickRecord", parameters).toString());

    }

    @SuppressWarnings("unchecked")
    public List<Picture> getPicsByAppId(int appId) {
        Object[] parameters = { appId };
        return (List<Picture>) transport.call("getPicsByAppId", parameters);
    }

    public List<Application> getAppAdvertisements(int startIndex, int len) {
        Object[] parameters = { startIndex, len };
        return (List<Application>) transport.call("getAppAdvertisements", parameters);
    }

    public List<Application> getAppsByKeyword(String key) {
        Object[] parameters = { key, VER };
        return (List<Application>) transport.call("getAppsByKeyword", parameters);
    }

    public List<Advertisement> getAdvertisementsApps(int startIndex, int len) {
        Object[] parameters = { startIndex, len };
        return (List<Advertisement>) transport.call("getAdvertisementsApps", parameters);
    }

    public Application getApplication(int id) {
        Object[] parameters = { id, VER };
        return (Application) transport.call("getApplication", parameters);
    }

    @SuppressWarnings("unchecked")
    public List<SearchKey> getDefaultSearchKeyWords() {
        // The only call here that passes null instead of an Object array as the argument list.
        return (List<SearchKey>) (transport.call("getDefaultSearchKeyWords", null));
    }

    public List<SearchKey> getSearchKeyWords(int comparedays, int keyNum) {
        // comparedays goes first and keyNum second; both are sent unchanged.
        Object[] parameters = { comparedays, keyNum };
        return (List<SearchKey>) (transport.call("getSearchKeyWords", parameters));
    }

    public Recommend getRecommend(Integer id) {
        Object[] parameters = { id, VER };
        return (Recommend) transport.call("getRecommend", parameters);
    }

    public List<AppType> getRecommendTypeList() {
        Object[] parameters = { VER };
        return (List<AppType>) (transport.call("getRecommendTypeList", parameters));
    }

    public List<Supplier> getSuppliers() {
        Object[] parameters = { VER };
        return (List<Supplier>) (transport.call("getSuppliers", parameters));
    }

    public int getPageVersion(int pageId) {
        Object[] parameters = { pageId };
        return (Integer) (transport.call("getPageVersion", parameters));
    }

    @SuppressWarnings("unchecked")
    public HashMap<String, Boolean> isAppsInclude(HashMap<String, Boolean> map) {
        Object[] parameters = { map };
        // Sends the whole map and returns the map from the reply cast back to the same type; the
        // caller's map is not written to here.
        return (HashMap<String, Boolean>) (transport.call("isAppsInclude", parameters));
    }

    public boolean isAppInclude(String pkgName) {
        Object[] parameters = { pkgName };
        // The reply is unboxed from Boolean, so a null reply throws NullPointerException instead
        // of giving false.
        return (Boolean) (transport.call("isAppInclude", parameters));
    }

    public User getUserInfo(String name) {
        Object[] parameters = { name, VER };
        return (User) (transport.call("getUserInfo", parameters));
    }

    public int updateUserInfo(User user) {
        // The whole User bean is sent with no VER; the int result is an unboxed Integer, so a null
        // reply throws.
        Object[] parameters = { user };
        return (Integer) (transport.call("updateUserInfo", parameters));
    }

    public List<Activity> getUserAttendActivities(String userName) {
        Object[] parameters = { userName, VER };
        return (List<Activity>) (transport.call("getUserAttendActivities", parameters));
    }

    @SuppressWarnings("unchecked")
    public List<Prize> getLotteryPrizes() {
        Object[] parameters = { VER };
        return (List<Prize>) (transport.call("getLotteryPrizes", parameters));
    }

    public List<Prize> getLotteryWinPrizes() {
        Object[] parameters = { VER };
        return (List<Prize>) (transport.call("getLotteryWinPrizes", parameters));
    }

    public int updateIntegral(String name, int rewardType) {
        // The name and reward type are sent with VER; the returned Integer is unboxed to int.
        Object[] parameters = { name, rewardType, VER };
        return (Integer) (transport.call("updateIntegral", parameters));
    }

    public Prize getLotteryPrize(String userName, int integralConsume) {
        // integralConsume is sent unchanged after the user name; a null reply comes back as a null
        // Prize.
        Object[] parameters = { userName, integralConsume, VER };
        return (Prize) (transport.call("getLotteryPrize", parameters));
    }

    public List<RewardIntegralPlan> getRewardIntegralPlans() {
        Object[] parameters = { VER };
        return (List<RewardIntegralPlan>) (transport.call("getRewardIntegralPlans", parameters));
    }

    public User getUserBySinaWeiboId(String sinaWeiboId) {
        Object[] parameters = { sinaWeiboId };
        return (User) (transport.call("getUserBySinaWeiboId", parameters));
    }

    public User getUserByTencentWeiboId(String tencentWeiboId) {
        Object[] parameters = { tencentWeiboId };
        return (User) (transport.call("getUserByTencentWeiboId", parameters));
    }

    public int addSharedNum(Integer appId, Integer activityId) {
        // Either id may be null, since both are sent boxed; the reply is unboxed to int.
        Object[] parameters = { appId, activityId };
        return (Integer) (transport.call("addSharedNum", parameters));
    }

    public List<Comment> getAppComment(Integer appId) {
        Object[] parameters = { appId, VER };
        return (List<Comment>) (transport.call("getAppComment", parameters));
    }

    public Comment addComment(Comment comment) {
        // The same Comment type is sent and returned, so the reply is a separate object from the
        // one passed in.
        Object[] parameters = { comment, VER };
        return (Comment) (transport.call("addComment", parameters));
    }

    public List<News> getAppNews(Integer appId) {
        Object[] parameters = { appId, VER };
        return (List<News>) (transport.call("getAppNews", parameters));
    }

    public List<Activity> getOpenActivities() {
        Object[] parameters = { VER };
        return (List<Activity>) (transport.call("getOpenActivities", parameters));
    }

    public List<Activity> getClosedActivities() {
        Object[] parameters = { VER };
        return (List<Activity>) (transport.call("getClosedActivities", parameters));
    }

    public Integer modifyUserPwd(String userName, String pwd, String newPwd) {
        // Returns the boxed Integer as is, so unlike the int methods a null reply reaches the
        // caller as null.
        Object[] parameters = { userName, pwd, newPwd };
        return (Integer) (transport.call("modifyUserPwd", parameters));
    }

    public int addAppDingRecord(Integer userId, Integer appId) {
        // The reply is unboxed to int, so a null reply throws NullPointerException.
        Object[] parameters = { userId, appId };
        return (Integer) (transport.call("addAppDingRecord", parameters));
    }

    public List<News> getNews() {
        Object[] parameters = { VER };
        return (List<News>) (transport.call("getNews", parameters));
    }

    public List<FamousGame> getAppsByFamousGameTypeId(Integer id) {
        Object[] parameters = { id, VER };
        return (List<FamousGame>) (transport.call("getAppsByFamousGameTypeId", parameters));
    }

    public List<Application> getAdviseApps(String app_type, int startIndex, int len) {
        Object[] parameters = { app_type, startIndex, len, VER };
        return (List<Application>) transport.call("getAdviseApps", parameters);
    }

    public List<Advertisement> getAdvertisements() {
        Object[] parameters = { VER };
        return (List<Advertisement>) (transport.call("getAdvertisements", parameters));
    }

    public List<Activity> getActivities() {
        Object[] parameters = { VER };
        return (List<Activity>) (transport.call("getActivities", parameters));
    }

    public List<ActivityNotification> getActivityNotification() {
        // This overload and the next share one remote method name and differ only in argument
        // count: one sends VER alone, the other sends the user name then VER.
        Object[] parameters = { VER };
        return (List<ActivityNotification>) (transport.call("getActivityNotification", parameters));
    }

    public List<ActivityNotification> getActivityNotification(String userName) {
        Object[] parameters = { userName, VER };
        return (List<ActivityNotification>) (transport.call("getActivityNotification", parameters));
    }

    public List<Application> getSupplierApps(int supplierId) {
        Object[] parameters = { supplierId, VER };
        return (List<Application>) (transport.call("getSupplierApps", parameters));
    }

    public List<Comment> getCommentsByUserId(Integer userId) {
        Object[] parameters = { userId, VER };
        return (List<Comment>) (transport.call("getCommentsByUserId", parameters));
    }

    public List<ShutterContent> getShutterContent() {
        Object[] parameters = { VER };
        return (List<ShutterContent>) (transport.call("getShutterContent", parameters));
    }

    public List<GuessYouLike> getGuessYouLikeRandomList(Integer len) {
        // len is sent before VER under the same remote name as the no-argument form.
        Object[] parameters = { len, VER };
        return (List<GuessYouLike>) (transport.call("getGuessYouLikeRandomList", parameters));
    }

    public Application getAppByPkgName(String pkgName) {
        Object[] parameters = { pkgName, VER};
        return (Application) (transport.call("getAppByPkgName", parameters));
    }

    public Supplier getSupplierInfo(int supplierId) {
        Object[] parameters = { supplierId, VER };
        return (Supplier) (transport.call("getSupplierInfo", parameters));
    }

    public List<Application> getFamousGameTypeWithApps(Integer typeId) {
        Object[] parameters = { typeId, VER };
        return (List<Application>) (transport.call("getFamousGameTypeWithApps", parameters));
    }

    public Integer getUserCommentNum(String userName) {
        // No VER is sent; the Integer is returned without unboxing, so null passes through.
        Object[] parameters = { userName };
        return (Integer) (transport.call("getUserCommentNum", parameters));
    }

    public List<Application> getTopListDIYList(String toplistName){
        Object[] parameters = { toplistName, VER };
        return (List<Application>) (transport.call("getTopListDIYList", parameters));
    }
    
    public List<UserBuyItem> getUserBuyList(String userName){
        Object[] parameters = { userName, VER };
        return (List<UserBuyItem>) (transport.call("getUserBuyList", parameters));
    }

    public Integer addPayIntegral(String userName, Integer rechargeValue) {
        // rechargeValue is sent boxed after the user name, then VER; the Integer reply is returned
        // as is.
        Object[] parameters = { userName, rechargeValue, VER };
        return (Integer) (transport.call("addPayIntegral", parameters));
    }
    public List<Application> getHotestApps() {
        // Sends only VER, like the other whole-list queries; the reply is cast to a list of
        // Application.
        Object[] parameters = { VER };
        return (List<Application>) (transport.call("getHotestApps", parameters));
    }
   
}
