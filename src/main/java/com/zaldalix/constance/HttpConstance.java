/*
 * Int codes that tag network requests and their results. They fall into three numeric blocks: 1001
 * to 1016 for car listings, favorites, login and trading states; 1202 to 1215 for broker, bidder
 * and auction screens; and 101 to 105 for failed or empty responses. TAG is a fixed log label.
 */
package com.zaldalix.constance;

public class HttpConstance {
    public  static final String TAG="HttpConstance";
    public final static int CAR_LIST = 1001; //车源list(最新车源)
    public final static int CAR_RESOURCES_INFO = 1002; //车源详情

    //车城
    public final static int APP_INIT_CITY = 1003; //车城列表
    /**
     * One code covers the whole brand, car type, series type and year data set.
     */
    public final static int APP_INIT_BRAND = 1004; //品牌车型车款年份

    public final static int FAVORITES = 1005;//收藏

    public final static int NEWS = 1006;//动态消息

    public final static int CAR_STORE = 1007;//二手车门店

    public final static int FAVORITES_LIST = 1008;//收藏列表

    public final static int REGISTER = 1009;//经纪人用户注册

    public final static int LOGIN = 1010;//经纪人登陆

    public final static int FIND_CAR = 1010;//找车
    public final static int CHENG_JIAO = 1011;//成交状态

    //正在上拍
    public final static int WEI_SHANG_JIA = 1012;  //未上架
    public final static int YI_SHANG_JIA = 1013;   //已上架
    public final static int SHANG_XIA_JIA = 1014;  //上架下架
    public final static int CHENGJIAO = 1015;     //成交

    public final static int CHENGJIAO_ADMIN = 1016;  //竞价人管理

    //修改
    public final static int JINGJIREN_EDIT = 1207;  //竞价人修改

    /**
     * The bidder codes run on from JINGJIREN_EDIT at 1207 through 1211.
     */
    public final static int JIJINREN_INFO_TOTAL_COUNT = 1208;    //竞价人-统计信息
    public final static int AUCTION_ONGOING = 1209;    //竞价人-正在上拍列表
    public final static int AUCTION_READY = 1210;      //竞价人-即将上拍列表
    public final static int AUCTION_SUCCESS = 1211;    //竞价人-拍卖成功列表
    //拍卖车
    public final static int AUCTION_CAR_DETAIL = 1212;    //拍卖车详情
    /**
     * The auction car codes continue the bidder block, 1212 to 1215.
     */
    public final static int AUCTION_CAR = 1213;           //拍卖车
    public final static int AUCTION_PRICE_HISTORY = 1214;  //拍卖车
    public final static int AUCTION_REGISTER = 1215;      //竞拍人加价取消保证金
    //经纪人
    public final static int MY_PUBLISH = 1202;   //我发布的
    public final static int MY_EVALUATION = 1203; //我订阅的
    public final static int ZUIXINQIUGOU = 1204;  //最新求购
    public final static int ZUIXINCHEYUAN = 1205; //最新车源
    public final static int ZUIXINTONGZHI = 1206; //最新通知

    /**
     * 网络间接问题
     */
    public final static int NETWORK_NO_ACCESS = 101;
    /**
     * The response codes 101 to 105 sit below every request code above 1000, so a request code and
     * a response code never share a value.
     */
    public final static int NO_RETURN_DATA = 102;
    public final static int LODE_DATA_ERROR = 103;
    public final static int REPEATFAVORITE = 104;
    public final static int NORMAL_DATA_NULL = 105;


}
