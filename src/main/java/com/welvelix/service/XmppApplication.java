package com.welvelix.service;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.b.a.b.d_2;
import com.b.a.b.e_2;
import com.b.a.c.g;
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

/**
 * Process-wide state lives in static fields, which are filled in onCreate and start out empty or
 * null before it runs.
 */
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
    public static com.b.a.b.c_2 displayOptions; //设置图片显示的参数

    public static final String CACHE_DIR = "songdate/Cache";

    public static String cachePath;
    /**
     * This path is resolved once when the class loads, so it does not change if storage is mounted
     * later.
     */
    public final static String IMAGE_DIR = Environment.getExternalStorageDirectory() + "/songdate/images";
    public final static String RECORD_DIR = Environment.getExternalStorageDirectory() + "/songdate/record";

    public static String baseUrl;


    public static HashMap<String, List<JoinedMeet>> joinedMeets; //我参加的活动集合


    public static Map<String, String> stringCache;
    public static Map<String, String> settingsMap;
    public static Map<String, String> dataMap;

    public static List<SkillTypesDetails> skillTypes;

    public static String deviceId;

    public static String version;

    public static Context getContext() {
        return context;
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate() {
        super.onCreate();
        // Set these first so that getContext() and getInstance() work for everything that onCreate
        // runs afterwards.
        instance = this;
        context = this;
        // The directories are created only when storage is mounted. Otherwise IMAGE_DIR and
        // RECORD_DIR may not exist.
        if (StorageUtil.isMounted()) {
            createDirectories();
        }
        // This flag is only ever set to true, and only at start-up. Nothing in this class clears
        // it.
        if (!NetworkUtil.isConnected(this)) {
            offline = true;
        }
        // These collections are rebuilt once per process, so their contents do not survive a
        // process restart.
        joinedMeets = new HashMap<>();
        stringCache = new HashMap<>();
        settingsMap = new HashMap<>();
        dataMap = new HashMap<>();
        skillTypes = new ArrayList<>();
        initImageLoader(getApplicationContext());//ImageLoader配置
        initDisplayOptions();//ImageLoad显示图片配置

    }

    private void createDirectories() {
        File image = new File(IMAGE_DIR);
        File record = new File(RECORD_DIR);
        // Existing directories are left alone. mkdirs also creates the missing parent "songdate"
        // directory.
        if (!image.exists()) {
            image.mkdirs();
        }
        if (!record.exists()) {
            record.mkdirs();
        }
    }

    /**
     * Each call starts a new thread, and nothing here stops two tasks from running at once.
     */
    public void startBackgroundTask() {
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
        File cacheDir = g.a(context, CACHE_DIR);

        e_2 config = new e_2.a_2(context)
                .a(480, 800)
                .a(5)//线程池内加载的数量
                .b(3)//线程的优先级
                .a()
                .a(new com.b.a.a.b.a.g(2 * 1024 * 1024)) // 缓存内存大小
                .c(2 * 1024 * 1024)//有限的内存缓存图片大小
                .e(50 * 1024 * 1024) // 磁盘缓存大小
                .a(new com.b.a.a.a.b.c_2()) // 文件名缓存至硬盘
                .a(com.b.a.b.a.g.LIFO)//线程任务队列处理模式
                .g(100)   // 缓存的文件数量
                .a(new com.b.a.a.a.a.c_2(cacheDir)) // 自定义文件夹名称
                .a(com.b.a.b.c_2.t())//默认显示的选项
                .a(new com.b.a.b.d.a_2(context, 5000, 30000))
                .b() //打开Log
                .c();

        d_2.a().a(config);
    }

    /**
     * 初始化ImageLoad显示图片配置
     */
    public static void initDisplayOptions() {
        //图片显示配置
        displayOptions = new com.b.a.b.c_2.a_2()
                .b(R.drawable.default_photo)//加载过程显示的图片
                .c(R.drawable.default_photo)//加载失败显示的图片
                .d(R.drawable.loadfaile)//图片为空显示的图片
                .b(false)
                .c(true)
                .e(true) // 设置下载的图片是否缓存在SD卡中
                .a(com.b.a.b.a.d_2.EXACTLY) // 设置图片以如何的编码方式解码
                .a(Bitmap.Config.RGB_565)
                .a(true)
                .a(new com.b.a.b.c.c_2(20))  //圆角
                .a(new com.b.a.b.c.b_2(100))
                .d();
    }


    /**
     * These callbacks only log and release nothing.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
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
     * instance is null until onCreate has run.
     */
    public static synchronized XmppApplication getInstance() {
        return instance;
    }


}
