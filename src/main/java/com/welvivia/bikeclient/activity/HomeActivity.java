/*
 * Shows a map of nearby bike rental sites, the user's position and, while a bike is rented, a ride
 * timer. It hands actions such as renting, paying, help, menu and area choice back to the calling
 * screen as result codes, then finishes. onCreate runs init, which reads the caller's extras,
 * recentres on the stored city and wires the map listeners. The location source takes one fix and
 * moves the camera, and each finished camera move fetches sites around the screen centre. Tapping
 * a site fills the info panel and starts a walking-route search. Returning a bike posts a request
 * and retries every 3 seconds while the server reports it pending; the timer, the request callback
 * and the dialogs share num, timeQuery and returnDialog.
 */
package com.welvivia.bikeclient.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.connect.HttpEngine;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.reflect.TypeToken;
import com.welvivia.bikeclient.R;
import com.welvivia.bikeclient.dialog.ReturnBikeDialog;
import com.welvivia.entitys.LockEntity;
import com.welvivia.entitys.SitesEntity;
import com.welvivia.overlay.WalkRouteOverlay;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 首页
 *
 */
public class HomeActivity extends BaseActivity implements LocationSource,
        AMapLocationListener, AMap.OnCameraChangeListener,
        AMap.OnMapClickListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter,
        RouteSearch.OnRouteSearchListener, AMap.OnMapLoadedListener, GeocodeSearch.OnGeocodeSearchListener, AMap.OnInfoWindowClickListener {

    private static final String TAG = "HomeActivity";

    private MapView mapView;
    private AMap aMap;
    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption; //定位参数
    /**
     * Set on each successful fix and null before the first one; onCameraChangeFinish skips the
     * site fetch while it is null, and routeSearch uses it as the start point.
     */
    private LatLng MyLatLng;       //当前经纬度
    /**
     * Target of the last finished camera move, used as the first point in the near-area request.
     */
    private LatLng centerLatLng;  //屏幕中心经纬度
    /**
     * Created in onMapLoaded and pinned to screen pixels so it stays at the centre while the map
     * pans; raised with setToTop whenever other markers are added, and ignored by onMarkerClick.
     */
    private Marker screenMarker = null;
    private UiSettings mUiSettings; // 控件管理对象
    private LinearLayout infowin; //infowindow
    private TextView amout, site;
    private LinearLayout layout_tip;
    private TextView mi, minute;
    /**
     * markList and allHomeIdList grow together, so index i of allHomeIdList is the site id of
     * markList.get(i); getNearbySites relies on this pairing to find the marker to update. Neither
     * list ever shrinks.
     */
    private ArrayList<Marker> markList = new ArrayList<Marker>();
    private ArrayList<Long> allHomeIdList = new ArrayList<Long>();
    /**
     * Holds only the site ids that were new in the latest near-area response; it is cleared at the
     * start of each response.
     */
    private ArrayList<Long> newHomeIdList = new ArrayList<Long>();
    private HttpEngine httpEngine;
    private String bikeid = "0";  //租借的单车的id,如果为0,则表示没有租车
    /**
     * Seconds since the epoch, because getTime subtracts it from currentTimeMillis() / 1000.
     */
    private long borrowTime; //借车的时间
    private ReturnBikeDialog returnDialog;
    /**
     * One-shot 3-second timer that repeats the return request; null when no retry is pending, and
     * the task clears it after it fires.
     */
    private Timer timeQuery = null;
    /**
     * Number of retries of the return request in the current round. A value of 0 means the pending
     * dialog has not yet been shown; stopTimerout and the request callback reset it.
     */
    private int num = 0;
    private Button ctrLockBtn, btnArea;
    private TextView bikeidText, timerText;
    private Handler timerHandler;
    /**
     * Fires every 6 seconds to refresh the ride time, and only while renting; onDestroy cancels
     * it.
     */
    private Timer timerUpdate = null;  //定时器
    private TextView fixedMi;
    private TextView fixedMin;
    private GoogleApiClient client;
    /**
     * Amount owed, as passed by the caller; when it is above zero and the user is authenticated,
     * the rent button shows a recharge dialog instead of leaving.
     */
    private long isArrears;
    private boolean isAuthen;
    /**
     * An alpha of 0 makes the accuracy circle's border invisible, while the fill's alpha of 30 out
     * of 255 gives only a light tint.
     */
    private static final int STROKE_COLOR = Color.argb(0, 3, 145, 255);
    private static final int FILL_COLOR = Color.argb(30, 0, 0, 180);
    /**
     * Last site marker the user tapped. It is never cleared, so once set, onMapClick and a new fix
     * always hide the panel and route.
     */
    private Marker currentMarker; //当前maker
    /**
     * Route from the last successful walk search, or null. It is built hidden and drawn only when
     * the info window is clicked.
     */
    private WalkRouteOverlay walkRouteOverlay = null;
    private static final String telphone = "010-55501234";

    /**
     * City the map was last centred on; init geocodes the stored city only when it differs from
     * this value.
     */
    private String targetCity = "北京市";
    /**
     * When true, a fix moves the map only if its city equals the stored city. locationHandler sets
     * it to false so a manual locate always moves the map, and a geocode result sets it back to
     * true.
     */
    private boolean location_flag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The MapView must receive the saved state before getMap is used; the lifecycle overrides
        // below forward every other stage to it.
        mapView = findViewById(R.id.map); // 获取地图控件引用
        mapView.onCreate(savedInstanceState);// 必须要写
        // 初始化UI与布局
        init();
        // Client for app indexing; onStart connects it and onStop disconnects it.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        // The map object is fetched once and reused by every listener and overlay.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // Runs first, so the GPS dialog can appear while the rest of the screen is still being set
        // up.
        initGPS();
        //数据初始化
        fixedMi = findViewById(R.id.text_fixed_mi);
        fixedMin = findViewById(R.id.text_fixed_min);

        infowin = findViewById(R.id.lineryout_infowin);
        layout_tip = findViewById(R.id.linearLayout_tip);

        btnArea = findViewById(R.id.button_area);
        amout = findViewById(R.id.text_amout);
        mi = findViewById(R.id.text_mi);
        minute = findViewById(R.id.text_minute);
        site = findViewById(R.id.text_site);
        httpEngine = HttpEngine.getInstance();
        //获取到上一个界面传来的数据
        Bundle bundle = this.getIntent().getExtras();
        this.bikeid = bundle.getString("bikeid");
        this.borrowTime = bundle.getLong("borrowTime");
        this.isArrears = bundle.getLong("isArrears");
        this.isAuthen = bundle.getInt("isAuthen") != 0;

        //初始化按钮
        this.ctrLockBtn = findViewById(R.id.btn_bike_ctr);
        // When true, a code format error toast is shown once at start.
        boolean code_err = bundle.getBoolean("isCodeToast"); //验证码格式错误使用
        //定位的城市

        SharedPreferences shared = getSharedPreferences("city_code", MODE_PRIVATE);
        // City saved by onLocationChanged after the last accepted fix; the default is used before
        // any fix has been stored.
        String city = shared.getString("city","北京市");

        //去除城市字符串中的空格
        Pattern p = Pattern.compile("\\s+");
        Matcher m = p.matcher(city);
        city = m.replaceAll("");
        String cityCode = shared.getString("city_code", "010");
        //地区选择
        btnArea.setText(city);
        // Geocoding runs only for a non-empty city other than targetCity; onGeocodeSearched then
        // moves the camera to it at zoom 10. For the default city, the camera waits for the first
        // fix.
        if(!TextUtils.equals(city,"") && !TextUtils.equals(targetCity, city)){
            GeocodeSearch geocoderSearch = new GeocodeSearch(this);
            geocoderSearch.setOnGeocodeSearchListener(this);
            GeocodeQuery query = new GeocodeQuery(city,cityCode);
            geocoderSearch.getFromLocationNameAsyn(query);
        }

        //toast消息
        if (code_err) {
            toast(getString(R.string.code_format_error));
        }

        //是否有租车,有则开启计时
        if (!this.bikeid.equals("0")) {
            //设置还车按钮名称
            this.ctrLockBtn.setText(R.string.returnBike);
            this.layout_tip.setVisibility(View.VISIBLE);
            this.bikeidText = findViewById(R.id.text_bikeid);
            this.timerText = findViewById(R.id.text_timer);
            this.bikeidText.setText(this.bikeid);
            this.timerText.setText(getTime());

            // The Handler is created on the main thread, so handleMessage may touch views; the
            // timer thread only posts messages with what = -1 because it cannot update views
            // itself.
            this.timerHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case -1: {
                            HomeActivity.this.timerText.setText(getTime());
                        }
                        break;
                        default:
                            break;
                    }
                    super.handleMessage(msg);
                }
            };
            delayUpdate();
        }
        // Runs last because it needs aMap, which was set at the top of init.
        setUpMap();
    }

    private void searchCity() {
    }

    //设置定时计时器
    private void delayUpdate()

    {
        // Timer runs its task on its own background thread, with the first tick after 6 seconds
        // and then every 6 seconds; init has already filled timerText, so there is no blank gap.
        this.timerUpdate = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = -1;
                HomeActivity.this.timerHandler.sendMessage(msg);
            }
        };
        this.timerUpdate.schedule(task, 6000, 6000);
    }

    //显示Infowindow
    private void showInfowin() {
        // The info panel and the ride tip share the same space, so showing one hides the other.
        this.infowin.setVisibility(View.VISIBLE);
        this.layout_tip.setVisibility(View.GONE);
    }

    //隐藏Infowindow
    private void hideInfowin() {
        this.infowin.setVisibility(View.GONE);
        // The tip comes back only while a bike is rented.
        if (!this.bikeid.equals("0")) {
            this.layout_tip.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 计算时间
     *
     * @return
     */
    public String getTime() {
        // Example: if borrowTime is 3725 seconds ago, hour = 1 and min = 3725 % 3600 / 60 = 2,
        // giving "1" + hour label + "2" + minute label. Leftover seconds are dropped and hours are
        // not capped at 24.
        long time = System.currentTimeMillis() / 1000; //获取当前计算到秒的时间
        long second = time - this.borrowTime;  //获得秒差
        long hour = (second / 3600); //获得小时
        long min = second % 3600 / 60; //获取分钟
        return hour + getString(R.string.hour) + min + getString(R.string.minute);
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        //控件管理
        this.mUiSettings = aMap.getUiSettings();    // aMap不能为空
        // Registering this class as the location source makes the map call activate and
        // deactivate.
        aMap.setLocationSource(this);// 设置定位监听  aMap不能为空
        aMap.setInfoWindowAdapter(this);
        aMap.setMyLocationType(2);
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMapLoadedListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setOnMapClickListener(this);
        aMap.setMyLocationEnabled(true); // 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        //禁掉缩放按钮和定位按钮
        this.mUiSettings.setZoomControlsEnabled(false);
        this.mUiSettings.setMyLocationButtonEnabled(false);
        setupLocationStyle();
    }

    /**
     * 在屏幕中心添加一个maker
     */
    private void addMarkerInScreenCenter() {
        // The camera target is converted to screen pixels, and setPositionByPixels pins the marker
        // to that point so it stays centred while the map moves. The projection needs a loaded
        // map, which is why onMapLoaded calls this method.
        LatLng latLng = aMap.getCameraPosition().target;
        Point screenPosition = aMap.getProjection().toScreenLocation(latLng);
        this.screenMarker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.fixed))));
        //设置中心maker守着地图移动
        this.screenMarker.setPositionByPixels(screenPosition.x, screenPosition.y);

    }

    /**
     * 设置自定义定位蓝点
     */
    private void setupLocationStyle() {
        // 自定义系统定位蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // 自定义定位蓝点图标
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.
                fromResource(R.mipmap.gps_point));
        // 自定义精度范围的圆形边框颜色
        myLocationStyle.strokeColor(STROKE_COLOR);
        //自定义精度范围的圆形边框宽度
        myLocationStyle.strokeWidth(5);
        // 设置圆形的填充颜色
        myLocationStyle.radiusFillColor(FILL_COLOR);
        // 将自定义的 myLocationStyle 对象添加到地图上
        aMap.setMyLocationStyle(myLocationStyle);
    }

    /**
     * 判断GPS是否开启
     */
    private void initGPS() {
        // Only the GPS provider is checked. When it is off, a non-cancelable dialog offers the
        // system location settings or a skip button.
        LocationManager locationManager = (LocationManager)
                getSystemService(Context.LOCATION_SERVICE);

        // 判断GPS模块是否开启，如果没有则提示开启
        if (locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER)) {

        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(HomeActivity.this);
            dialog.setCancelable(false);
            dialog.setMessage(R.string.pleaseOpenGPS);
            dialog.setPositiveButton(R.string.setGPS,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // 转到手机设置界面，用户设置GPS
                            try {
                                Intent intent = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                // Opens the system location settings; if starting it throws, the
                                // locationFail toast is shown instead.
                                startActivityForResult(intent, 0); // 设置完成后返回到原来的界面

                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(
                                        getApplicationContext(),
                                        R.string.locationFail,
                                        Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
            dialog.setNeutralButton(R.string.skipBtn,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();

                        }
                    });
            dialog.show();
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        // stopTimerout cancels any pending return retry and closes its dialog, and cancelling
        // timerUpdate stops 6-second messages from reaching a destroyed activity; the MapView is
        // destroyed last.
        super.onDestroy();
        stopTimerout();
        // loadingDialog belongs to BaseActivity and exists only after a loading indicator has been
        // shown.
        if (super.loadingDialog != null) {
            hideLoading();
        }
        if (this.timerUpdate != null) {
            this.timerUpdate.cancel();
            this.timerUpdate = null;
        }
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        // The AMap MapView needs each lifecycle stage forwarded to it, which this and the next two
        // overrides do.
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }


    /**
     * 定位成功后回调函数（重要）
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // The error code is read here so it can be stored in preferences together with the city
        // after a successful fix.
        int error_code = amapLocation.getErrorCode();
        SharedPreferences shared = getSharedPreferences("city_code", MODE_PRIVATE);
        // mListener is null after deactivate, so a fix that arrives late is dropped.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) { //定位成功回调信息，设置相关消息
                String preCity = shared.getString("city","北京市");
                MyLatLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                //手动定位或定位城市与已选城市相同时才更新
                if (!this.location_flag || TextUtils.equals(preCity, amapLocation.getCity())) {
                    mListener.onLocationChanged(amapLocation);
                    // Zoom 17 shows street level. This camera move triggers onCameraChangeFinish,
                    // which now fetches sites because MyLatLng is set.
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(MyLatLng, 17));
                    String city = amapLocation.getCity();
                    String city_code =amapLocation.getCityCode();
                    String district = amapLocation.getDistrict();
                    //显示的城市
                    btnArea.setText(city);

                    targetCity = city; //目标城市更新
                    // commit writes the data synchronously, so the next init reads the city, city
                    // code, error code and district from this fix.
                    SharedPreferences.Editor editor = shared.edit();
                    editor.putString("city", city);
                    editor.putString("city_code",city_code);
                    editor.putInt("error_code",error_code);
                    editor.putString("district",district);
                    editor.commit();

                    if (this.screenMarker != null) {
                        this.screenMarker.setToTop();
                    }

                    //重新定位
                    if (currentMarker != null) {
                        this.hideInfowin();
                        if (walkRouteOverlay != null) {
                            walkRouteOverlay.removeFromMap();
                            walkRouteOverlay = null;
                        }
                    }

                }

            } else if (amapLocation.getErrorCode() == 12) {
                AlertDialog.Builder isLocation = new AlertDialog.Builder(HomeActivity.this);
                isLocation.setCancelable(false);
                isLocation.setMessage(R.string.locationPrompt);
                isLocation.setPositiveButton(R.string.confirmBtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                });
                isLocation.setNeutralButton(R.string.canelBtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                });
                isLocation.show();
            }

        }

    }

    /**
     * 定位服务启动
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // The client is created once, in once-location mode, so each startLocation call yields a
        // single fix; locationHandler restarts it on demand.
        this.mListener = listener;
        if (mlocationClient == null) {
            this.mlocationClient = new AMapLocationClient(this);
            this.mLocationOption = new AMapLocationClientOption();
            this.mlocationClient.setLocationListener(this); //设置定位回调监听
            this.mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy); //设置为高精度定位模式
            // 设置只定位一次
            this.mLocationOption.setOnceLocation(true);
            this.mlocationClient.setLocationOption(mLocationOption);
            // 设置允许模拟位置
            this.mLocationOption.setMockEnable(true);
            //启动定位
            this.mlocationClient.startLocation();
        }
    }

    //回调，结束定位
    @Override
    public void deactivate() {
        // deactivate stops and destroys the client and clears the field, so the next activate
        // builds a new one.
        this.mListener = null;
        if (this.mlocationClient != null) {
            this.mlocationClient.stopLocation();
            this.mlocationClient.onDestroy();
        }
        this.mlocationClient = null;
    }

    /**
     * 创建marker
     *
     * @param cir    marker的样式
     * @param siteName marker的名称
     */
    private Marker addGrowMarker(LatLng latLng, String cir, String siteName, int bikenum) {
        // The snippet holds the bike count as text and the title holds the site name.
        // onMarkerClick copies both into the panel, and getNearbySites compares the snippet to
        // spot a changed count.
        Marker marker = aMap.addMarker(new MarkerOptions()
                .position(latLng)
                .draggable(false) //不可拖动
                .snippet(String.valueOf(bikenum))
                .title(siteName)
        );
        // The icon is chosen from the site's icon field; see getBitmap.
        marker.setIcon(getBitmap(cir));
        //开始动画
        startGrowAnimation(marker);
        // Keeps the centre marker drawn above the new site marker.
        if (this.screenMarker != null) {
            this.screenMarker.setToTop();
        }
        return marker;
    }

    //选择marker图标
    private BitmapDescriptor getBitmap(String cir) {
        // "cir" selects the red point, "cir2" the blue one, and any other value, including null,
        // the green one; TextUtils.equals accepts null.
        BitmapDescriptor bitmap;
        if (TextUtils.equals(cir, "cir")) {
            bitmap = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.point_red));
        } else if (TextUtils.equals(cir, "cir2")) {
            bitmap = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.point_blue));
        } else {
            bitmap = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.point_green));
        }
        return bitmap;
    }

    /**
     * 设置生长动画
     */
    private void startGrowAnimation(Marker marker) {
        // The marker grows from zero to full size on both axes, linearly over 500 ms.
        Animation scaleAnimation = new ScaleAnimation(0, 1.0f, 0, 1.0f);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        scaleAnimation.setDuration(500);
        marker.setAnimation(scaleAnimation);
        marker.startAnimation();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        //点击的不是中心marker和当前位置时执行
        if (this.aMap != null && !marker.equals(this.screenMarker)
                && !marker.getPosition().equals(this.MyLatLng)) {
            this.currentMarker = marker;
            this.amout.setText(this.currentMarker.getSnippet());
            this.site.setText(this.currentMarker.getTitle());
            showInfowin();
            //设置路径搜索
            routeSearch(marker);
            //设置infowindow
            marker.showInfoWindow();
            return true;
        }
        return false;

    }

    /**
     * 步行路线搜索
     *
     * @param marker
     */
    private void routeSearch(Marker marker) {
        // MyLatLng is not null here, because site markers are added only by getNearbySites, which
        // runs only after a fix.
        LatLonPoint start = new LatLonPoint(MyLatLng.latitude, MyLatLng.longitude);
        LatLonPoint end = new LatLonPoint(marker.getPosition().latitude, marker.getPosition().longitude);
        RouteSearch routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(start, end);
        RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 0);
        routeSearch.calculateWalkRouteAsyn(query);
        showLoading(getString(R.string.pathPlanning));
    }


    @Override
    public void onMapClick(LatLng latLng) {
        // Clears the info window, the panel and the route only once a site has been tapped;
        // otherwise a map click does nothing.
        if (this.currentMarker != null) {
            this.currentMarker.hideInfoWindow();
            this.hideInfowin();
            if (walkRouteOverlay != null) {
                walkRouteOverlay.removeFromMap();
                walkRouteOverlay = null;
            }
        }
    }

    /**
     * 主要提供了还车处理机制(从Activity结束返回数据)
     *
     * @param view
     */
    public void operateBikeLock(View view) {
        // When not renting, the result is 6 if authenticated and 18 if not. An authenticated user
        // who owes money gets the recharge dialog instead, whose button leaves with result 19.
        // When renting, a return request is sent.
        if (this.bikeid.equals("0")) {
            int flag = 18;  //未认证
            if(this.isAuthen) flag = 6; //已认证
            //查看是否有欠费
            if(this.isArrears > 0 && this.isAuthen){
                ReturnBikeDialog arrears = getAlertDialog();
                arrears.setTitle(R.string.reminder);
                arrears.setMessage(getString(R.string.balanceNotEnough)+this.isArrears);
                arrears.setPositiveColor(ContextCompat.getColor(this,R.color.colorMain));
                arrears.setPositiveButton(R.string.recharge, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        pay();
                    }
                });
                arrears.show();
            }else{
                Intent resultIntent = new Intent();
                setResult(flag, resultIntent);
                finish();
            }

        } else {
            //还车请求,显示loading,并显示还车中.loading对象在继承的父类中
            showLoading(getString(R.string.returningBike));
            returnBike();
        }

    }

    //开始定时还车
    private void timeroutQuery() {
        // After 3000 ms the task sends another return request and clears timeQuery, so a later
        // stopTimerout finds nothing left to cancel.
        this.timeQuery = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                returnBike();
                HomeActivity.this.timeQuery = null;
            }
        };
        this.timeQuery.schedule(task, 3000);
    }

    /**
     * 还车请求
     */
    private void returnBike() {
        new AsyncTask<Void, Void, LockEntity>() {

            @Override
            protected LockEntity doInBackground(Void... voids) {
                // The bike id is appended to the relative path, and the response is parsed into a
                // LockEntity through a Gson TypeToken; a null result shows the network failure
                // toast.
                String url = "tzzbike/doreturn/" + HomeActivity.this.bikeid;
                Type type = new TypeToken<LockEntity>() {
                }.getType();
                return HomeActivity.this.httpEngine.getHandler(HomeActivity.this, url, type);
            }

            @Override
            protected void onPostExecute(LockEntity entity) {
                super.onPostExecute(entity);
                //若num大于0且dialog为空,则dialog已关闭
                if (HomeActivity.this.num > 0 && HomeActivity.this.returnDialog == null) {
                    HomeActivity.this.num = 0;
                } else {
                    HomeActivity.this.hideLoading(); //隐藏请求条
                    if (entity != null) {
                        int code = entity.getErrorcode();
                        switch (code) {
                            // Codes -3, 1 and 2 mean the return is still pending.
                            case -3:
                            case 1:
                            case 2: //还车中
                                //还车中的dialog若没显示,则显示
                                if (HomeActivity.this.num == 0) {
                                    HomeActivity.this.returnBikeLocation();
                                }
                                if (HomeActivity.this.num < 5 && HomeActivity.this.returnDialog != null) {
                                    timeroutQuery();  //重新定时
                                    ++HomeActivity.this.num;
                                } else if (HomeActivity.this.num == 5) {
                                    HomeActivity.this.num = 0;
                                    HomeActivity.this.returnDialog.dismiss();
                                    HomeActivity.this.returnDialog = null;
                                    ReturnBikeDialog locationFaild = getAlertDialog();
                                    locationFaild.setCancelable(false);
                                    locationFaild.setTitle(R.string.reminder);
                                    locationFaild.setPositiveColor(ContextCompat.getColor(HomeActivity.this,R.color.colorMain));
                                    locationFaild.setMessage(
                                            R.string.locationFaild);
                                    //局部标红
                                    locationFaild.setFieldColor(Color.RED,
                                            getString(R.string.locationFaild),
                                            getString(R.string.sitecode));
                                    // Returning at a site leaves the screen with result 7 through
                                    // siteReturnBike.
                                    locationFaild.setPositiveButton(R.string.siteReturn, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            siteReturnBike();
                                        }
                                    });
                                    locationFaild.setNeutralButton(R.string.returnBtn, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            arg0.dismiss();
                                        }
                                    });
                                    locationFaild.show();

                                }
                                break;
                            // Success stops retrying, closes the pending dialog and leaves with
                            // result 17 and the order id.
                            case 0:  //还车成功
                                stopTimerout();
                                returnSuccess(entity.getOrderid());
                                break;
                            case -1: //还车失败
                                stopTimerout();
                                ReturnBikeDialog notlock = getAlertDialog();
                                notlock.setCancelable(false);
                                notlock.setTitle(R.string.reminder);
                                notlock.setMessage(R.string.notAlsoParking);
                                notlock.setPositiveColor(ContextCompat.getColor(HomeActivity.this,R.color.colorMain));
                                // Marks the lock and parking parts of the message in red.
                                notlock.setFieldColor(Color.RED, getString(R.string.notAlsoParking),
                                        getString(R.string.lock)+","+getString(R.string.alsoParking));
                                notlock.setNeutralButton(R.string.returnBtn, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        arg0.dismiss();
                                    }
                                });
                                notlock.show();
                                break;
                            case -5:
                                stopTimerout();
                                ReturnBikeDialog fault = getAlertDialog();
                                fault.setCancelable(false);
                                fault.setTitle(R.string.reminder);
                                fault.setPositiveColor(ContextCompat.getColor(HomeActivity.this,R.color.colorMain));
                                fault.setMessage(R.string.status_not_correct);
                                fault.setNeutralButton(R.string.returnBtn, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        arg0.dismiss();
                                    }
                                });
                                fault.show();
                                break;
                            case -6: //非营运区
                                stopTimerout();
                                ReturnBikeDialog region = getAlertDialog();
                                region.setCancelable(false);
                                region.setTitle(R.string.reminder);
                                region.setPositiveColor(ContextCompat.getColor(HomeActivity.this,R.color.colorMain));
                                region.setMessage(R.string.not_operating_region);
                                region.setNeutralButton(R.string.returnBtn, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        arg0.dismiss();
                                    }
                                });
                                region.show();
                                break;
                        }
                    } else {
                        Toast.makeText(getApplicationContext(),
                                R.string.network_connection_failed, Toast.LENGTH_LONG)
                                .show();
                    }
                }
            }
        }.execute();
    }

    //停止定时以及关闭dialog
    private void stopTimerout() {
        // Resets the whole retry round. Each field is null-checked, so it also runs when nothing
        // is pending.
        this.num = 0;
        if (this.timeQuery != null) {
            this.timeQuery.cancel();
        }
        this.timeQuery = null;
        if(this.returnDialog != null){
            this.returnDialog.dismiss();
            this.returnDialog = null;
        }
    }

    //还车中dialog
    private void returnBikeLocation() {
        // The dialog's return button nulls returnDialog, which is how onPostExecute learns the
        // user gave up on the pending return.
        this.returnDialog = getAlertDialog();
        this.returnDialog.setCancelable(false);
        this.returnDialog.setTitle(R.string.reminder);
        this.returnDialog.setNegativeColor(ContextCompat.getColor(this,R.color.colorMain));
        this.returnDialog.setReturnBike(R.string.returnLocationing);
        this.returnDialog.setMessage(R.string.increase_efficiency);
        this.returnDialog.setNeutralButton(R.string.returnBtn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
                HomeActivity.this.returnDialog = null;
            }
        });
        this.returnDialog.show();
    }

    //还车成功,将订单号返回给上一界面
    private void returnSuccess(String orderid) {
        Intent resultIntent = new Intent();
        // The caller receives the order id under "orderid" with result code 17.
        resultIntent.putExtra("orderid", orderid);
        setResult(17, resultIntent);
        finish();
    }

    /**
     * 创建dialog
     * @return  ReturnBikeDialog
     */
    public ReturnBikeDialog getAlertDialog(){
        // Each call builds a new dialog with the alertDialog style, so callers own and show their
        // own instance.
        return new ReturnBikeDialog(this, R.style.alertDialog);
    }

    /**
     * 缴纳费用
     */
    private void pay(){
        // Result 19 asks the caller to open payment.
        Intent resultIntent = new Intent();
        setResult(19, resultIntent);
        finish();
    }

    /**
     * Result 20 asks the caller to open area selection.
     */
    public void selectedArea(View v){
        Intent resultIntent = new Intent();
        setResult(20, resultIntent);
        finish();
    }

    /**
     * 去往网点还车
     */
    public void siteReturnBike() {
        Intent resultIntent = new Intent();
        setResult(7, resultIntent);
        finish();
    }

    /**
     * Result 5 is for help and result 4 for the menu; both finish this screen.
     */
    public void helpHandler(View view){
        Intent resultIntent = new Intent();
        setResult(5, resultIntent);
        finish();
    }
    public void menuHanlder(View view){
        Intent resultIntent = new Intent();
        setResult(4, resultIntent);
        finish();
    }


    public void locationHandler(View view){
        // With the flag false, the next fix moves the camera and overwrites the stored city even
        // if it differs. startLocation uses the client that activate created.
        this.location_flag = false;//手动定位,总是更新到定位城市
        this.mlocationClient.startLocation(); //自动回调定位信息
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Every finished pan or zoom, including the camera moves this class makes, refetches sites
        // for the new centre.
        this.centerLatLng = new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
        if (this.screenMarker != null) {
            this.screenMarker.setToTop();
        }
        //定位后才获取附近的site点
        if (this.MyLatLng != null) {
            getNearbySites();
        }
    }

    /**
     * 异步获取附近的site点
     */
    public void getNearbySites() {
        // The path carries the screen centre first and then the user position, each as latitude
        // followed by longitude, using Java's default double formatting.
        final String url = "tzzbike/near-area/" + this.centerLatLng.latitude + "/" + this.centerLatLng.longitude + "/" + MyLatLng.latitude + "/" + MyLatLng.longitude;
        new AsyncTask<Void, Void, ArrayList<SitesEntity>>() {

            @Override
            protected ArrayList<SitesEntity> doInBackground(Void... voids) {
                Type type = new TypeToken<ArrayList<SitesEntity>>() {
                }.getType();
                return HomeActivity.this.httpEngine.getHandler(HomeActivity.this, url, type);
            }

            @Override
            protected void onPostExecute(ArrayList<SitesEntity> responseList) {
                super.onPostExecute(responseList);
                if (responseList != null) {
                    //新的appendlist清空
                    if (HomeActivity.this.newHomeIdList.size() > 0) {
                        HomeActivity.this.newHomeIdList.clear();
                    }
                    //添加点集合
                    for (int i = 0; i < responseList.size(); i++) {
                        SitesEntity ent = responseList.get(i);
                        // Example: with ids [7, 12], a response with site 12 updates
                        // markList.get(1), and a new site 30 appends a marker and its id at index
                        // 2. Sites missing from a response keep their markers.
                        int index = HomeActivity.this.allHomeIdList.indexOf(ent.getHomeid());
                        if (index < 0) {
                            LatLng site = new LatLng(ent.getLnglat().getLat(), ent.getLnglat().getLng());
                            HomeActivity.this.markList.add(addGrowMarker(site, ent.getIcon(), ent.getName(), ent.getBikenum()));
                            HomeActivity.this.allHomeIdList.add(ent.getHomeid());
                            HomeActivity.this.newHomeIdList.add(ent.getHomeid());
                        } else {
                            Marker marker = HomeActivity.this.markList.get(index);
                            String newSnippet = String.valueOf(ent.getBikenum());
                            String site = ent.getName();
                            // The icon is reloaded only when the bike count changed, because the
                            // site's icon field can change with the count.
                            if (!TextUtils.equals(marker.getSnippet(), newSnippet)) {
                                marker.setSnippet(newSnippet);
                                marker.setIcon(getBitmap(ent.getIcon()));
                            }
                            if (!TextUtils.equals(marker.getTitle(), site)) {
                                marker.setTitle(site);
                            }
                        }
                    }
                }
            }
        }.execute();
    }


    @Override
    public View getInfoWindow(Marker marker) {
        // A fresh copy of the same site layout is inflated for each marker; because this returns a
        // view, getInfoContents is not needed and returns null.
        return getLayoutInflater().inflate(
                R.layout.infowindow_site, null);
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }


    /**
     * 路径搜索回调
     *
     * @param result
     * @param code
     */
    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int code) {
        // Pairs with the showLoading in routeSearch.
        hideLoading();
        // 1000 is treated as success; any other code shows the far_away toast and keeps the
        // previous route.
        if (code == 1000) {
            if (result != null && result.getPaths() != null
                    && result.getPaths().size() > 0) {
                // Only the first walking path is used.
                WalkPath walkPath = result.getPaths().get(0);
                if (this.walkRouteOverlay != null) {
                    this.walkRouteOverlay.removeFromMap();
                }
                this.walkRouteOverlay = new WalkRouteOverlay(
                        this, this.aMap, walkPath,
                        result.getStartPos(),
                        result.getTargetPos());
                // Removing the overlay right after construction keeps the route off the map until
                // onInfoWindowClick calls addToMap.
                this.walkRouteOverlay.removeFromMap();
                this.walkRouteOverlay.setNodeIconVisibility(false);
                // Duration in seconds and distance in metres are truncated to int; both helpers
                // also set their unit labels.
                String dur = getFriendlyTime((int) walkPath.getDuration());
                String dis = getFriendlyLength((int) walkPath.getDistance());
                this.mi.setText(dis);
                this.minute.setText(dur);
            }
        } else {
            toast(getString(R.string.far_away));
        }
    }

    /**
     * Also sets the unit label. Example: 125 seconds gives "2" with the minute label, because the
     * minutes are truncated; 45 seconds gives "45" with the seconds label.
     */
    public String getFriendlyTime(int second) {
        String s = "";
        if (second >= 60) {
            int minutes = second / 60;
            this.fixedMin.setText(getString(R.string.minute));
            s = "" + minutes;
        } else {
            this.fixedMin.setText(getString(R.string.sen));
            s = "" + second;
        }
        return s;

    }

    /**
     * Also sets the unit label. Examples: 12345 m gives "12" km; 2345 m gives "2.3" km; 1000 m
     * falls into the next branch and gives "1000" m; 345 m rounds down to a multiple of 50, giving
     * "300"; 57 m gives "50"; 7 m gives 0, which is raised to "10".
     */
    public String getFriendlyLength(int lenMeter) {
        String s = "";
        if (lenMeter > 10000) //10 km
        {
            int dis = lenMeter / 1000;
            this.fixedMi.setText(getString(R.string.km));
            s = "" + dis;
        } else if (lenMeter > 1000) {
            float dis = (float) lenMeter / 1000;
            DecimalFormat fnum = new DecimalFormat("##0.0");
            this.fixedMi.setText(getString(R.string.km));
            s = fnum.format(dis);
        } else if (lenMeter > 100) {
            int dis = lenMeter / 50 * 50;
            this.fixedMi.setText(getString(R.string.mi));
            s = "" + dis;
        } else {
            int dis = lenMeter / 10 * 10;
            if (dis == 0) {
                dis = 10;
            }
            this.fixedMi.setText(getString(R.string.mi));
            s = "" + dis;
        }
        return s;
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public void onMapLoaded() {
        // The centre marker needs a loaded map to convert the camera target into screen pixels.
        addMarkerInScreenCenter();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens an exit confirmation and is consumed; only confirming calls exitApp.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder isExit = new AlertDialog.Builder(HomeActivity.this);
            isExit.setCancelable(false);
            isExit.setTitle(R.string.exitHint);
            isExit.setMessage(R.string.determinationOfExit);
            isExit.setPositiveButton(R.string.confirmBtn,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            exitApp();

                        }
                    });
            isExit.setNeutralButton(R.string.canelBtn,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();

                        }
                    });
            isExit.show();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Builds the view action that onStart starts and onStop ends with the app indexing API.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("Home Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        // A successful geocode sets the flag back to city matching and moves the camera to the
        // first result at zoom 10; once a fix exists, this move also refetches sites.
        if (i == 1000) {
            //获取到经纬度
            this.location_flag = true;
            GeocodeAddress geocode = geocodeResult.getGeocodeAddressList().get(0);
            LatLng latLng = new LatLng(geocode.getLatLonPoint().getLatitude(),geocode.getLatLonPoint().getLongitude());
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10));
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // The route is drawn and the camera zoomed to fit it only if a route search has succeeded;
        // otherwise the click just hides the window.
        marker.hideInfoWindow();
        //路线搜索失败时没有路线可显示
        if (walkRouteOverlay == null) {
            return;
        }
        walkRouteOverlay.addToMap();
        walkRouteOverlay.zoomToSpan();
    }
}
