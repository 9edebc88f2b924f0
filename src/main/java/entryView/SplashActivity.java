/*
 * Splash screen that may show a startup ad before handing off to MainActivity. onCreate requests
 * the start page as request 25 and schedules SplashTimerTask to run after three seconds.
 * onBookEntry takes the BookEntry result and posts either the ad (message 60) or a go-ahead
 * (message 61) to the handler. handleMessage then loads the ad image or launches MainActivity; on
 * message 63 it launches only if the skip progress is not yet visible. Taps on the ad or the skip
 * area go through onClick, while stopProgress and onDestroy release the animator, timer and image
 * loader.
 */
package entryView;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.xg.jm.R;

import java.util.Timer;

import common.CommonHelper;
import common.TradeHelper;
import manage.AppManager;
import model.BookEntry;
import model.GoodsItem;
import model.Volume;
import myzone.CommonWebView;
import network.ApiPaths;
import network.ApiRequest;
import network.RequestTask;
import callback.ResultCallback;
import widget.DonutProgress;

public class SplashActivity extends CommonActivity implements View.OnClickListener,
        AppConstants {

    /**
     * Delay in milliseconds, counted from onCreate, before SplashTimerTask runs.
     */
    private static final int AD_LOAD_DELAY = 3000;
    /**
     * 加载完毕
     */
    private static final int AD_LOAD_MSGWHAT = 61;
    /**
     * 加载广告成功
     */
    private static final int AD_LOAD_SUCCESS_MSGWHAT = 60;
    /**
     * 加载展示延迟
     */
    private static final int PROGRESS_LOAD_MSGWHAT = 63;
    /**
     * 广告数据
     */
    BookEntry adData = null;
    /**
     * Length of the ad image fade-in in milliseconds, used by showAdImage.
     */
    int adFadeDuration = 300;
    /**
     * 广告显示控件
     */
    ImageView splashImage;
    /**
     * Skip indicator; progressLayout is the tappable area around it and is registered with this
     * activity as its click listener.
     */
    DonutProgress donutProgress;
    RelativeLayout progressLayout;
    /**
     * Created in onCreate; stopProgress cancels it and sets it back to null.
     */
    private Timer timer = null;
    /**
     * Created by startProgress only on API 11 and newer; on older devices it stays null.
     */
    ValueAnimator progressAnimator = null;
    long startTime;

    int splashDuration = 4000;

    /**
     * 显示跳过进度并按广告时长推进
     */
    static void startProgress(SplashActivity activity) {
        // Making this layout visible is what later stops message 63 from launching MainActivity,
        // because handleMessage checks this visibility.
        activity.progressLayout.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Requires adData to be set, and rank2 is read as seconds. Example: rank2 = 5 gives a
            // 5000 ms animation whose start value is 5000 / 100 / 10 = 5, rising to 100.
            int duration = activity.adData.rank2 * 1000;
            activity.progressAnimator = ValueAnimator.ofInt(duration / 100 / 10, 100);
            activity.progressAnimator.setDuration(duration);
            activity.progressAnimator.addUpdateListener(new SplashAnimatorListener(activity));
            activity.progressAnimator.start();
        } else {
            // Older devices get a Timer that fires every 20 ms after a 20 ms delay.
            // SplashProgressTask is handed the timer it runs on.
            Timer timer = new Timer();
            timer.schedule(new SplashProgressTask(activity, timer), 20L, 20L);
        }
    }

    /**
     * 显示广告图片，支持时淡入
     */
    static void showAdImage(SplashActivity activity) {
        activity.splashImage.setVisibility(View.VISIBLE);
        // The view animation API needs API 12, so on older devices the image just appears at full
        // opacity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            activity.splashImage.setAlpha(0.0F);
            activity.splashImage.animate().alpha(1.0F).setDuration(activity.adFadeDuration).setListener(null);
        }
    }

    @Override
    protected final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case AD_LOAD_SUCCESS_MSGWHAT:
                // In the shown code, onBookEntry sends message 60 only with an advert whose
                // caption is non-empty, so the cast and the caption check line up.
                adData = (BookEntry) msg.obj;

                // caption is used as the image address. The view is made visible before loading
                // starts, and SplashImageListener receives the load callbacks.
                if (!CommonHelper.isEmptyOrNull(adData.caption)) {
                    ImageLoader loader = ImageLoader.getInstance();
                    splashImage.setVisibility(View.VISIBLE);
                    ImageViewAware imageAware = new ImageViewAware(splashImage);
                    loader.displayImage(adData.caption, imageAware, new SplashImageListener(this));
                }
                break;
            case AD_LOAD_MSGWHAT:
                launchMainActivity();
                break;
            case PROGRESS_LOAD_MSGWHAT:
                // A visible progress layout means the ad is being shown, so this message does not
                // cut it short.
                if (progressLayout.getVisibility() != View.VISIBLE) {
                    launchMainActivity();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the app is relaunched while its task already exists, Android brings that task
        // forward with this flag. Finishing here avoids a second splash on top of it.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            startTime = System.currentTimeMillis();
            String packageName = getPackageName();
            // Any package name other than the built-in one shows an error toast and closes the
            // activity. A null name passes the check.
            if (packageName != null && !packageName.equals("com.xg.jm")) {
                Toast.makeText(this, R.string.app_error, Toast.LENGTH_LONG).show();
                finish();
            } else {
                ApiPaths.isDebugMode();
                setContentView(R.layout.activity_splash);

                splashImage = (ImageView) findViewById(R.id.splash_ad_image);
                donutProgress = (DonutProgress) findViewById(R.id.splash_donut_progress);

                // The ad image stays hidden until an ad loads, so a failed or empty ad leaves only
                // the splash layout on screen.
                splashImage.setVisibility(View.GONE);
                progressLayout = (RelativeLayout) findViewById(R.id.layout_splash_progress);
                progressLayout.setOnClickListener(this);

                RequestTask topAdsTask = new RequestTask(
                        25, ApiRequest.createBaseRequest("startPage/getStartPage"),
                        this);
                AppManager.submit(topAdsTask);

                timer = new Timer();
                SplashTimerTask timerTask = new SplashTimerTask(this);
                // Runs once, 3000 ms after onCreate.
                timer.schedule(timerTask, AD_LOAD_DELAY);
            }
        }
    }

    /**
     * 停止进度动画和定时器
     */
    private void stopProgress() {
        // On API 14 and newer, a non-null animator counts only if it has started. On older
        // versions, or when there is no animator, the flag is simply true.
        boolean isValid = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? ((progressAnimator != null) ? progressAnimator.isStarted() : true) : true;
        // 动画已经启动
        if (progressAnimator != null && isValid == true) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // cancel is called only on API 11 and newer. The reference is dropped in either
                // case, so a second call to stopProgress skips this block.
                progressAnimator.cancel();
            }
            progressAnimator = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The ad's fields are blanked before the reference is dropped. Anything else holding the
        // same object then sees caption and source null, rank2 0 and enabled true.
        if (adData != null) {
            adData.caption = null;
            adData.source = null;
            adData.rank2 = 0;
            adData.enabled = true;
            adData = null;
        }
        // Stops the countdown so it cannot act on a destroyed activity, then stops the image
        // loader's pending tasks.
        stopProgress();
        ImageLoader loader = ImageLoader.getInstance();
        loader.stop();
    }

    @Override
    public void onBackAction(View v) {
        super.onBackAction(v);
    }

    /**
     * Finish current activity and start MainActivity.
     */
    final void launchMainActivity() {
        Intent mainIntent = new Intent(this, MainActivity.class);
        String data = getIntent().getStringExtra("push.data");
        // Push data is passed on only when it is non-empty. The checks run in order, so data
        // containing both price and linkType is sent as push.brand.
        if (!CommonHelper.isEmptyOrNull(data)) {
            mainIntent.putExtra("push.data", data);
            // NEW_TASK with CLEAR_TOP is added only on the push path, so an existing MainActivity
            // is brought back and everything above it is cleared.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (data.contains("price")) {
                mainIntent.putExtra("push.type", "push.brand");
                startActivity(mainIntent);
            } else if (data.contains("newCategoryId")) {
                mainIntent.putExtra("push.type", "push.main");
                startActivity(mainIntent);
            } else if (data.contains("linkType")) {
                mainIntent.putExtra("push.type", "push.ad");
                startActivity(mainIntent);
            } else {
                // Push data that matches none of the keys is dropped, and a fresh intent without
                // the data or the flags is started instead.
                startActivity(new Intent(this, MainActivity.class));
            }
        } else {
            mainIntent = new Intent(this, MainActivity.class);
            startActivity(mainIntent);
        }
        // The splash always finishes after any of these launches, so pressing back does not return
        // to it.
        finish();
    }

    /**
     * 点击广告后的跳转逻辑
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.splash_ad_image) {
            // A click before an ad has loaded, or on a disabled ad, does nothing.
            if (adData != null && adData.enabled == true) {
                // stopProgress runs here, before MainActivity starts, instead of waiting for
                // onDestroy.
                stopProgress();
                // Uses the same push routing as launchMainActivity. MainActivity is started first,
                // and the ad target is started after it.
                Intent mainIntent = new Intent(this, MainActivity.class);
                String data = getIntent().getStringExtra("push.data");
                if (!CommonHelper.isEmptyOrNull(data)) {
                    mainIntent.putExtra("push.data", data);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    if (data.contains("price")) {
                        mainIntent.putExtra("push.type", "push.brand");
                        startActivity(mainIntent);
                    } else if (data.contains("newCategoryId")) {
                        mainIntent.putExtra("push.type", "push.main");
                        startActivity(mainIntent);
                    } else if (data.contains("linkType")) {
                        mainIntent.putExtra("push.type", "push.ad");
                        startActivity(mainIntent);
                    } else {
                        startActivity(new Intent(this, MainActivity.class));
                    }
                } else {
                    mainIntent = new Intent(this, MainActivity.class);
                    startActivity(mainIntent);
                }

                // rank chooses the target. 0 opens goods detail for the id in note, 1 opens
                // TopicActivity from the stats volume, and 2 opens label as a web page. Any other
                // rank opens only MainActivity.
                switch (adData.rank) {
                    case 0: {
                        GoodsItem item = new GoodsItem();
                        item.sourceId = adData.note;
                        TradeHelper.showGoodsDetail(this, item);
                        break;
                    }
                    case 1: {
                        Volume volume = adData.getStats();

                        Intent intent = new Intent(AppManager.context,
                                TopicActivity.class);
                        intent.putExtra("KEY_ID", volume.index);
                        intent.putExtra("KEY_TITLE", volume.name);
                        intent.putExtra("KEY_IMG_URL", volume.imgUrl);

                        startActivity(intent);
                        break;
                    }
                    case 2: {
                        Intent intent = new Intent(this, CommonWebView.class);
                        intent.putExtra("h5_url", adData.label);
                        startActivity(intent);
                        break;
                    }
                }

                // String concatenation turns a null source into the text null instead of throwing.
                String enabledId = "" + adData.source;

                // The click statistic is sent as request 26 with the fixed key and the ad's source
                // id.
                RequestTask request = new RequestTask(26,
                        ApiRequest.startPageStatRequest("p10001", enabledId),
                        this, 0, 0, 0, 0);

                AppManager.submit(request);

                // finish runs whichever rank branch was taken, so the splash does not stay under
                // the screens it opened.
                finish();
            }
        } else if (v.getId() == R.id.layout_splash_progress) {
            // The skip area launches MainActivity at once, even while the ad is still showing.
            launchMainActivity();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see entryView.CommonActivity#onBookEntry(callback.ResultCallback)
     */
    @Override
    public final void onBookEntry(ResultCallback<BookEntry> result) {
        super.onBookEntry(result);
        // With no handler, nothing is posted at all. While finishing, the method returns without
        // posting, so no launch happens.
        if (handler != null) {
            if (!isFinishing()) {
                // Only code 100 with data and a non-empty caption counts as an ad. Every other
                // result falls through to message 61, which launches MainActivity straight away.
                if (result != null && result.data != null && result.code == 100) {
                    BookEntry advert = result.data;

                    if (!CommonHelper.isEmptyOrNull(advert.caption)) {
                        Message msgCache = new Message();
                        msgCache.what = AD_LOAD_SUCCESS_MSGWHAT;
                        msgCache.obj = advert;
                        handler.sendMessage(msgCache);
                        return;
                    }
                }
            } else {
                return;
            }
        }

        if (handler != null) {
            handler.sendEmptyMessage(AD_LOAD_MSGWHAT);
        }
    }
}
