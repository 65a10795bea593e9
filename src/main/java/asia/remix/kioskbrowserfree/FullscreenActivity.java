/*
 * Runs a full-screen WebView inside a ViewFlipper, with a banner ad and a storage file picker.
 * onCreate starts the ads SDK and sets up a WebViewClient that keeps navigation in the view and
 * shows or hides a progress bar. It then hides the system bars and loads the path saved under
 * PREF_FILE as a FileProvider URI. If no path is saved, it shows the bundled asset page and opens
 * the picker. Horizontal swipes step through WebView history and slide the flipper. The picker
 * opens only after a storage-permission check, and onRequestPermissionsResult opens it when a
 * grant for REQUEST_PERMIT_STORAGE arrives.
 */
package asia.remix.kioskbrowserfree;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import asia.remix.lib.DialogFile;
import asia.remix.lib.Preferences;
import asia.remix.lib.Storage;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.File;
import java.io.FileFilter;

/**
 * A full-screen activity that hides the system UI and shows a web page or file in a WebView.
 */
public class FullscreenActivity extends AppCompatActivity {

    /**
     * Preferences key (path).
     */
    final static String PREF_FILE = "file";
    /**
     * Default page.
     */
    final static String sDefaultFile = "file:///android_asset/index.html";
    /**
     * Context.
     */
    Context context;
    /**
     * AdRequest.
     */
    AdRequest adRequest;
    /**
     * AdView.
     */
    AdView adView;
    /**
     * Display web contents.
     */
    WebView webView;
    /**
     * Displays one of a plurality of Views that are listed.
     */
    ViewFlipper flipper;
    /**
     * Used with onRequestPermissionsResult().
     */
    private static final int REQUEST_PERMIT_STORAGE = 2000;
    /**
     * Animation.
     */
    final Animation right_in_trans_anim = createAnim(+1, 0);
    /**
     * Animation.
     */
    final Animation right_out_trans_anim = createAnim(0, +1);
    /**
     * Animation.
     */
    final Animation left_in_trans_anim = createAnim(-1, 0);
    /**
     * Animation.
     */
    final Animation left_out_trans_anim = createAnim(0, -1);
    /**
     * X position where the touch started.
     */
    float fxp = 0.0f;

    /**
     * My event handler.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // x is in the touched view's own coordinates; ACTION_DOWN stores it in fxp and
            // ACTION_UP measures the swipe against it.
            float x = event.getX();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    fxp = x;
                    break;
                case MotionEvent.ACTION_UP:
                    // A swipe counts only when horizontal travel exceeds 100 pixels; e.g. down at
                    // 400 and up at 250 gives 150, a leftward swipe, while a 60-pixel move is
                    // ignored so taps and scrolls pass through.
                    if (100.0f < Math.abs(fxp - x)) {
                        // A right-to-left swipe goes forward in history and slides the new view in
                        // from the right; left-to-right goes back. At either end of history
                        // nothing moves.
                        if (fxp > x) {
                            if (webView.canGoForward()) {
                                webView.goForward();
                                flipper.setOutAnimation(left_out_trans_anim);
                                flipper.setInAnimation(right_in_trans_anim);
                                flipper.showNext();
                            }
                        } else {
                            if (webView.canGoBack()) {
                                webView.goBack();
                                flipper.setOutAnimation(right_out_trans_anim);
                                flipper.setInAnimation(left_in_trans_anim);
                                flipper.showPrevious();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            // Returning false leaves the event unconsumed, so the WebView still handles its own
            // taps, links and scrolling.
            return false;
        }
    };

    /**
     * Animation.
     */
    static Animation createAnim(float fromX, float toX) {
        float fromY = 0;
        float toY = 0;

        // With RELATIVE_TO_PARENT, 1 means one full parent width, so createAnim(+1, 0) slides in
        // from the right edge and createAnim(0, -1) slides out to the left; Y stays at 0
        // throughout.
        Animation anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, fromX, TranslateAnimation.RELATIVE_TO_PARENT, toX, TranslateAnimation.RELATIVE_TO_PARENT, fromY, TranslateAnimation.RELATIVE_TO_PARENT, toY);

        // Each slide lasts 500 ms.
        anim.setDuration(500);
        anim.setStartOffset(0); //アニメーションの開始までの時間指定

        return anim;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fullscreen);

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.d("●", "MobileAds():onInitializationComplete()" + initializationStatus);
                // The banner loads only after SDK initialization completes, so adView stays null
                // until then; that is why onPause, onResume and onDestroy check it first.
                adRequest = getAdRequest();
                adView = findViewById(R.id.adView);
                adView.loadAd(adRequest);
                adView.setVisibility(View.VISIBLE);
            }
        });

        // The application context outlives this activity and is passed to Preferences and
        // FileProvider calls.
        context = getApplicationContext();

        //Progress Bar
        final ProgressBar progressBar = findViewById(R.id.progressBar);

        //ViewFlipper
        flipper = findViewById(R.id.viewFlipper);
        // Android端末にタッチイベントを設定
        flipper.setOnTouchListener(onTouchListener);

        //WebView
        webView = findViewById(R.id.webView);
        // JavaScript is enabled for every page the view loads.
        webView.getSettings().setJavaScriptEnabled(true);
        // リンクをタップしたときに標準ブラウザを起動させない
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in this same view and returning true keeps every link inside the
                // kiosk instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });

        // Android端末にタッチイベントを設定
        webView.setOnTouchListener(this.onTouchListener);

        webView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
            }
        });

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can return null when the theme has no action bar, hence the check.
        if (actionBar != null) actionBar.hide();

        // The immersive flags can be cleared by the system, so they are applied here and again on
        // focus change and resume.
        fullScreen();

// preferenceから読み出したファイル名でWebViewを開く
        String sPath = Preferences.get(context, PREF_FILE, null);
        // With no saved path, the bundled page shows behind the picker. A saved path whose file no
        // longer exists also opens the picker, but loads nothing first.
        if ( null == sPath ) {
            webView.loadUrl(sDefaultFile);
            dialogFile();
        } else {
            final File  file = new File(sPath);
            if(file.exists()) webView.loadUrl( getUriFileProvider(context, sPath) );
            else dialogFile();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus, for example after a dialog closes, reapplies the full-screen flags.
        fullScreen();
    }

    @Override
    public void onPause() {
        // The ad is paused before super.onPause, and in onDestroy it is destroyed before
        // super.onDestroy.
        if (null != adView) adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        fullScreen();
        if (null != adView)  adView.resume();
    }

    @Override
    public void onDestroy() {
        if (null != adView)  adView.destroy();
        super.onDestroy();
    }

    void fullScreen() {
        // These flags hide the status and navigation bars and keep the layout from shifting when
        // they appear. With IMMERSIVE_STICKY, an edge swipe shows the bars only briefly before
        // they hide again.
        final int  SYSTEM_UI_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        webView.setSystemUiVisibility(SYSTEM_UI_FLAGS);
    }

    void dialogFile() {
        // The picker opens at once only when the check reports the storage readable. Otherwise it
        // opens later from onRequestPermissionsResult.
        if (Storage.isPermitStrageReadable(this, REQUEST_PERMIT_STORAGE)) openFileDialog();
    }

    void openFileDialog() {
        // 外部ストレージのファイル選択用フィルタ
        DialogFile.filter = new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                //非表示の項目と.で始まるものは非表示
                if (pathname.isHidden() || pathname.getName().startsWith(".")) return false;
                //ディレクトリなら、returnしてしまう
                if (pathname.isDirectory()) {
                    // Directories are returned before the extension tests, so a folder named
                    // "x.txt" still shows.
                    return true;
                }
                //ファイルを小文字にする
                String lowerName = pathname.getName().toLowerCase();
                //ファイル名の最後に.pngがあれば
                if (lowerName.endsWith(".png")) return (true);
                //ファイル名の最後に.gifがあれば
                if (lowerName.endsWith(".gif")) return (true);
                //ファイル名の最後に.jpgがあれば
                if (lowerName.endsWith(".jpg")) return (true);
                //ファイル名の最後に.jpegがあれば
                if (lowerName.endsWith(".jpeg")) return (true);
                //ファイル名の最後に.htmがあれば
                if (lowerName.endsWith(".htm")) return (true);
                //ファイル名の最後に.htmlがあれば
                if (lowerName.endsWith(".html")) return (true);
                // Any other file, such as a .txt or .pdf, is hidden from the list.
                return false;
            }
        };
        DialogFile.fileExternalStorageDirectory(FullscreenActivity.this, new DialogFile.Callback() {
            // Permission is checked again before use. The path is then saved under PREF_FILE, so
            // the next onCreate reopens the same file, and it is loaded at once through
            // FileProvider.
            @Override
            public void onResultSelect(File file) {
                // パーミッションチェックは必要
                if (!Storage.isPermitStrageReadable(FullscreenActivity.this, REQUEST_PERMIT_STORAGE)) return;
                // 選択結果で操作を行う
                String sPath = file.getAbsolutePath();
                Log.d("●", sPath);
                // 選択した結果をPreferencesに保持
                Preferences.set(context, PREF_FILE, sPath);
                // 選択したファイル名でWebViewを開く
                webView.loadUrl(getUriFileProvider(context, sPath));
            }
            @Override
            public void onResultCancel() {
                // キャンセルの処理(必要ないので処理しない)
            }
        }, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denial, or an interrupted request with empty results, shows a toast. A grant for any
        // other request code does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Only REQUEST_PERMIT_STORAGE triggers an action; a grant for any other code is
            // ignored.
            switch (requestCode) {
                case REQUEST_PERMIT_STORAGE:
                    openFileDialog();
                    break;
            }
        } else {
            // パーミッションがない場合はトースト
            Toast.makeText(this, R.string.msgPermissionStrage, Toast.LENGTH_SHORT).show();
        }
    }

    static AdRequest getAdRequest() {
        // An AdRequest with default settings and no extra targeting.
        return new AdRequest.Builder().build();
    }

    static String getUriFileProvider(Context context, String pathTarget) {
        // The authority is the package name plus ".fileprovider". FileProvider.getUriForFile
        // throws IllegalArgumentException when the file lies outside the paths configured for that
        // provider.
        String sUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(pathTarget)).toString();
        Log.d("●", sUri);
        return  sUri;
    }

}
