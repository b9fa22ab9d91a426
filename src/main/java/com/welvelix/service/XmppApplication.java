/*
 * Holds the app's process-wide shared state in public static fields and sets it up when the
 * process starts. onCreate publishes the instance and context, creates the image and recording
 * folders when external storage is mounted, flags offline if there is no network, allocates empty
 * shared collections, then configures the Universal Image Loader singleton and the shared display
 * options. Other code reads and writes these statics directly, so they hold useful values only
 * after onCreate has run. No locking guards them; only getInstance is synchronized.
 */
package com.welvelix.service;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.torlero.entity.JoinedMeet;
import com.torlero.javabeen.SkillTypesDetails;
import com.torlero.songdate.R;
import com.torlero.util.NetworkUtil;
import com.torlero.util.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XmppApplication extends Application {

    public static final String MESSAGE_ACTION =
            "com.tarena.xmpp.chat.up.message.action";//聊天的消息广播
    public static Context context;
    public static XmppApplication instance;

    public static SharedPreferences sharedPreferences;

    public static String currentUser;
    public static int count;
    public static boolean enabled;
    public static boolean offline;


    public static String token;
    public static boolean initialized;
    public static DisplayImageOptions displayOptions; //设置图片显示的参数
    public static DisplayImageOptions adapterConfig;
    public static ImageLoader imageLoader;

    // Chat screen state: the open chat's friend head URL (currentUserName) and nickname (currentUserKey).
    public static String currentUserName;
    public static String currentUserKey;
    // The notification sound plays only while appState is 0; debugMode marks a sound already played.
    public static boolean debugMode;
    public static int appState;
    // The current location, set by UserAccountInfo.setLatitude/setLongitude.
    public static double latitude;
    public static double longitude;

    /**
     * Relative path handed to StorageUtils.getOwnCacheDirectory, which resolves the folder used as
     * the image loader's disk cache.
     */
    public static final String CACHE_DIR = "songdate/Cache";

    public static String cachePath;
    /**
     * Computed once at class load from the external storage root; IMAGE_DIR_PATH and imageDir
     * refer to this same string, and audioDir to RECORD_DIR.
     */
    public final static String IMAGE_DIR = Environment.getExternalStorageDirectory() + "/songdate/images";
    public final static String RECORD_DIR = Environment.getExternalStorageDirectory() + "/songdate/record";
    public final static String IMAGE_DIR_PATH = IMAGE_DIR;
    public final static String imageDir = IMAGE_DIR;
    public final static String audioDir = RECORD_DIR;

    public static String baseUrl;


    public static HashMap<String, List<JoinedMeet>> joinedMeets; //我参加的活动集合


    public static Map<String, String> stringCache;
    public static Map<String, String> settingsMap;
    public static Map<String, String> dataMap;

    public static List<SkillTypesDetails> skillTypes;
    public static List<SkillTypesDetails> skillTypesDetails; // skill types picked in MeetSelectSkillsActivity

    public static String deviceId;

    public static String version;

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate() {
        super.onCreate();
        // These are assigned first so that getContext, getInstance and code that reads
        // XmppApplication.context, such as ExpressionUtil, see a non-null value; before this point
        // they are null.
        instance = this;
        context = this;
        // The two folders are created only when external storage is mounted; otherwise this step
        // is skipped and the paths may not exist.
        if (StorageUtil.isMounted()) {
            createDirectories();
        }
        // This only ever sets offline to true, reflecting connectivity at process start; a
        // connected start leaves the flag as it was.
        if (!NetworkUtil.isConnected(this)) {
            offline = true;
        }
        // Each process start replaces the shared collections with empty ones, so their contents
        // last only as long as the process.
        joinedMeets = new HashMap<>();
        stringCache = new HashMap<>();
        settingsMap = new HashMap<>();
        dataMap = new HashMap<>();
        skillTypes = new ArrayList<>();
        skillTypesDetails = new ArrayList<>();
        // The loader is configured before display options are built, and imageLoader is only
        // usable after this call.
        initImageLoader(getApplicationContext());//ImageLoader配置
        initDisplayOptions();//ImageLoad显示图片配置

    }

    private void createDirectories() {
        File image = new File(IMAGE_DIR);
        File record = new File(RECORD_DIR);
        if (!image.exists()) {
            image.mkdirs();
        }
        if (!record.exists()) {
            record.mkdirs();
        }
    }

    public void startBackgroundTask() {
        // Each call creates and starts a separate thread, so two calls run two tasks at the same
        // time.
        BackgroundTask backgroundTask = new BackgroundTask(this);
        new Thread(backgroundTask).start();
    }


    /**
     * 初始化imageLoader配置
     *
     * @param context
     */

    public static void initImageLoader(Context context) {
        //cache Dir
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, CACHE_DIR);

        // Memory cache limit is 2*1024*1024 = 2,097,152 bytes and disk cache 50*1024*1024 =
        // 52,428,800 bytes; LIFO order loads the most recently requested image first, and the
        // downloader uses a 5000 ms connect and 30000 ms read timeout.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(5)//线程池内加载的数量
                .threadPriority(3)//线程的优先级
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)) // 缓存内存大小
                .memoryCacheSize(2 * 1024 * 1024)//有限的内存缓存图片大小
                .diskCacheSize(50 * 1024 * 1024) // 磁盘缓存大小
                .diskCacheFileNameGenerator(new Md5FileNameGenerator()) // 文件名缓存至硬盘
                .tasksProcessingOrder(QueueProcessingType.LIFO)//线程任务队列处理模式
                .diskCacheFileCount(100)   // 缓存的文件数量
                .diskCache(new UnlimitedDiskCache(cacheDir)) // 自定义文件夹名称
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())//默认显示的选项
                .imageDownloader(new BaseImageDownloader(context, 5000, 30000))
                .writeDebugLogs() //打开Log
                .build();

        // imageLoader is assigned only after init, so the field refers to an already configured
        // singleton.
        ImageLoader.getInstance().init(config);
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * 初始化ImageLoad显示图片配置
     */
    public static void initDisplayOptions() {
        //图片显示配置
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_photo)//加载过程显示的图片
                .showImageOnFail(R.drawable.default_photo)//加载失败显示的图片
                .showImageForEmptyUri(R.drawable.loadfaile)//图片为空显示的图片
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.EXACTLY) // 设置图片以如何的编码方式解码
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(20))  //圆角
                .displayer(new FadeInBitmapDisplayer(100))
                .build();
        // adapterConfig points to the same options object as displayOptions.
        adapterConfig = displayOptions;
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
        // These lifecycle callbacks only log under the tag "home"; they release none of the cached
        // state.
        Log.e("home", "onTerminate");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.e("home", "onLowMemory");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.e("home", "onTrimMemory");
    }

    /**
     * Returns the object stored in onCreate, or null if called before that.
     */
    public static synchronized XmppApplication getInstance() {
        return instance;
    }


}
