/*
 * Shows a swipeable full-screen preview of several images. start packs a ThumbViewInfo list and a
 * start index into an Intent; initData builds one PhotoFragment per entry, and initViews gives
 * those fragments to the pager and an index label. Back presses undo zoom first, then play the
 * current fragment's exit transform, with a delayed handler message that finishes the screen if
 * the transform never reports back. Saving downloads the current image under a random file name.
 */
package com.eldavik.gmp.xsm.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldavik.gmp.xsm.R;
import com.eldavik.gmp.xsm.widget.HackyViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import unnamed.AppStorage;
import unnamed.DownloadCallback;
import unnamed.DownloadQueue;
import unnamed.DownloadTask;
import unnamed.Logger;
import unnamed.StatusBarUtil;
import unnamed.ToastUtil;

public class PhotoActivity extends FragmentActivity {

    /**
     * The only message the handler acts on; it finishes the screen once the exit transform has had
     * 350 ms.
     */
    private static final int EXIT_MSG = 1;

    private HackyViewPager viewPager;
    private TextView indexText;
    /**
     * Index-aligned with fragments: entry i feeds page i, which saveImage and exitWithAnimation
     * rely on.
     */
    private List<ThumbViewInfo> thumbInfos;
    /**
     * Set on the first exit so later back presses start no second transform or exit message.
     */
    private boolean exiting = false;
    private View bottomTextLayout;

    private int currentPosition;
    private Handler handler;
    private List<PhotoFragment> fragments = new ArrayList<PhotoFragment>();

    /**
     * 是否被选中
     */
    private boolean checked;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bbs_activity_imge_preview_photo);

        StatusBarUtil.setStatusBarAndNavBar(this, 0, false, Color.BLACK, false);

        initData();

        // initData calls finish when no image list arrives; skipping initViews then avoids reading
        // that null list.
        if (!isFinishing()) initViews();

    }

    private void initData() {
        Bundle bundle = getIntent().getBundleExtra("imageInfo");
        if (bundle == null) {
            Logger.info("初始化失败，缺少必要参数");
            return;
        }
        thumbInfos = bundle.getParcelableArrayList("images");   //图片list的集合
        // -1 when the key is absent, which makes the label read "0/n".
        currentPosition = bundle.getInt("currentIndex", -1);  //当前位置
        if (thumbInfos != null) {
            //把当前的位置,传过来的image的集合遍历
            for (int i = 0; i < thumbInfos.size(); i++) {
                final PhotoFragment fragment = new PhotoFragment();
                final Bundle data = new Bundle();
                // The i-th page gets the i-th url and thumbnail bounds, which keeps the two lists
                // aligned.
                data.putSerializable("key_path", thumbInfos.get(i).getUrl());
                data.putParcelable("startBounds", thumbInfos.get(i).getBounds());
                fragment.setArguments(data);
                fragments.add(fragment);
            }

        } else finish();

        // Bound to the main looper so the delayed exit runs finish on the UI thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(final Message msg) {
                switch (msg.what) {
                    case EXIT_MSG:
                        exitActivity();
                        break;
                }
            }
        };
    }

    /**
     * Shows the dialog only while this activity is alive; its save button downloads the current
     * page's image, then closes the dialog.
     */
    public void showSaveDialog() {
        final DialogSavePhoto dialog = new DialogSavePhoto(this);
        if (!isFinishing()) {
            dialog.show();
        }
        dialog.setOnSaveClickListener(new DialogSavePhoto.OnSaveClickListener() {
            @Override
            public void onSave() {
                saveImage();
                dialog.dismiss();
            }
        });
    }

    private void initViews() {
        viewPager = (HackyViewPager) findViewById(R.id.viewPager);
        indexText = (TextView) findViewById(R.id.textView1);
        bottomTextLayout = findViewById(R.id.fl_bottom_text);
        // Integer addition runs before concatenation, so start index 2 of 5 images shows "3/5".
        indexText.setText(currentPosition + 1 + "/" + thumbInfos.size());

        PhotoPagerAdapter pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //界面滚动改变

            }

            @Override
            public void onPageSelected(int index) {
                //当前正在哪个item
                if (indexText != null) {
                    indexText.setText(index + 1 + "/" + thumbInfos.size());
                }
                // Saving, exiting and back handling ask the pager for its current item instead of
                // reading this field.
                currentPosition = index;

                //当前item
                viewPager.setCurrentItem(currentPosition, true);

                //刷新界面
                for (int i = 0; i < fragments.size(); i++) {
                    // Only the newly selected fragment is notified; no page is told it was left.
                    if (i == index) fragments.get(i).setPageSelected(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // 状态改变
            }
        });
        viewPager.setCurrentItem(currentPosition);
    }

    public void exitWithAnimation() {
        if (exiting) {
            return;
        }
        exiting = true;
        // Plays the visible page's exit transform and also queues EXIT_MSG after 350 ms as a
        // fallback; if the transform completes, the queued message is removed so the activity
        // finishes just once.
        final int index = viewPager.getCurrentItem();
        // An empty list fails this test, since the pager's index 0 is not below size 0, so the
        // screen simply finishes.
        if (index < thumbInfos.size()) {
            final PhotoFragment fragment = fragments.get(index);
            bottomTextLayout.setVisibility(View.GONE);
            fragment.startExitTransform(0);
            handler.sendEmptyMessageDelayed(EXIT_MSG, 350L);
            fragment.setOnTransformListener(new SmoothImageView.OnTransformListener() {
                @Override
                public void onTransformCompleted(SmoothImageView.Status status) {
                    handler.removeMessages(EXIT_MSG);
                    exitActivity();
                }
            });
        } else {
            exitActivity();
        }
    }

    /**
     * 退出时调用
     */
    private void exitActivity() {
        Logger.info("exit--finish");
        finish();
        // Zeros turn off the default window close animation, leaving any visible motion to the
        // fragment transform.
        overridePendingTransition(0, 0);
    }

    class PhotoPagerAdapter extends FragmentPagerAdapter {

        PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * After a recreation the fragment manager gives back the pages it kept, not getItem's, so
         * the list holds the pages shown.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoFragment fragment = (PhotoFragment) super.instantiateItem(container, position);
            // Keeps onBackPressed, exitWithAnimation and the selection loop working on the
            // attached fragment rather than a detached one.
            fragments.set(position, fragment);
            return fragment;
        }

    }

    /**
     * 返回键退出
     */
    @Override
    public void onBackPressed() {
        // A back press first undoes zoom; only an unzoomed image leads to exit.
        // With no pictures there is no page: exitWithAnimation then just finishes.
        if (fragments.isEmpty()) { exitWithAnimation(); return; }
        // handleBackPressed runs on every back press, before the zoom check decides between
        // resetting scale and exiting.
        final PhotoFragment fragment = fragments.get(viewPager.getCurrentItem());
        fragment.handleBackPressed();
        if (fragment.isZoomed()) {//如果图片放大了就缩小
            fragment.resetScale();
            return;
        }
        //退出
        exitWithAnimation();
    }

    private void saveImage() {
        final String url = thumbInfos.get(viewPager.getCurrentItem()).getUrl();
        Logger.info("保存图片url：" + url);
        downloadImage(url);
    }

    private void downloadImage(String url) {
        // The suffix comes from the last dot only if that dot follows the last slash: "a/b.jpg"
        // gives ".jpg", while "a.b/c" gets none.
        int dotIndex = url.lastIndexOf(".");
        int slashIndex = url.lastIndexOf("/");
        String suffix = "";
        if (slashIndex < dotIndex) {
            suffix = url.substring(dotIndex);
        }

        final String dir = AppStorage.getGrowthDir();
        // A new random name per save means saving one url twice gives two files.
        final String fileName = UUID.randomUUID().toString() + suffix;
        DownloadQueue.submit(new DownloadTask(this, url, true, dir,
                fileName, new DownloadCallback() {
            @Override
            public void onSuccess(File file) {
                Logger.info("文件下载成功，路径为：" + file.getAbsolutePath());

                showToast("已保存到：" + dir + fileName);
            }

            @Override
            public void onFailure(String errorMsg) {
                showToast("保存错误：" + errorMsg);
            }
        }));
    }

    private void showToast(final String content) {
        ToastUtil.show(this, content);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(final boolean checked) {
        this.checked = checked;
    }

    /**
     * 启动预览
     */
    public static void start(Context context, ArrayList<ThumbViewInfo> thumbViewInfoList, int position) {
        Intent intent = new Intent(context, PhotoActivity.class);
        // NEW_TASK lets a non-activity context, such as the application context, start this
        // screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        // These keys and the "imageInfo" extra must match what initData reads, or no images are
        // found.
        bundle.putInt("currentIndex", position); //当前位置
        bundle.putParcelableArrayList("images", thumbViewInfoList);  //list
        intent.putExtra("imageInfo", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Detaches the adapter and listeners and drops both lists so pages and image data are not
        // kept past this screen.
        if (viewPager != null) {
            viewPager.setAdapter(null);
            viewPager.clearOnPageChangeListeners();
            viewPager.removeAllViews();
            viewPager = null;
        }
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
        if (thumbInfos != null) {
            thumbInfos.clear();
            thumbInfos = null;
        }
        // Releases the shared download queue when this screen is destroyed; a save still queued or
        // running finishes and reports first.
        DownloadQueue.release();
        super.onDestroy();
    }


}
