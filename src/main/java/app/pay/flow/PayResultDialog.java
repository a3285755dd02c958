/*
 * Shows a non-cancelable dialog reporting a payment outcome with an icon, a headline, a tip or
 * activity line and a back button. BaseDialog's onInflateView binds the views and then calls
 * updateView, which picks texts and colors from the state. For the success state, updateView also
 * starts fetchBanners, which posts a form request on a pool thread, fills the shared banners list
 * and sends code 1 or -1 to a ResultHandler. That handler holds the dialog weakly and calls
 * showBanner or hideBanner, and showBanner wires the list into the ScrollBanner and reports show,
 * slide, page and click actions.
 */
package app.pay.flow;

import app.util2.DeviceInfo;
import app.util2.HttpConnections;
import app.util2.Logger2;
import app.util2.ResourceUtil;
import app.util2.ThreadPoolManager;
import app.sdk.login.SdkFacade;
import app.res.ResourceIds;
import app.tracking.Action;
import app.tracking.ActionEvents;
import app.tracking.ActionReporter;
import app.tracking.TagRecord;
import app.tracking.TagUploader;
import app.ui.pager.ItemBinder;
import app.ui.pager.TextTriple;
import image.loader.ImageLoader;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.platform.ui.FullWebViewActivity;
import com.baidu.platformsdk.banner.ScrollBanner;
import com.baidu.platformsdk.widget.BaseDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayResultDialog extends BaseDialog {

    /**
     * These stay null until onInflateView looks them up, and updateView uses them without null
     * checks, so it depends on that lookup having run first.
     */
    public TextView typeText;
    public TextView tipText;
    public TextView activityText;
    public Button backButton;
    public ImageView iconView;
    public ScrollBanner banner;

    /**
     * tipContent feeds tipText in the success and failure states, activityContent decides whether
     * the tip or the activity line is shown, and typeContent, set only by the six-argument
     * constructor, overrides the success headline.
     */
    public Context hostContext;
    /**
     * Created anew on each fetchBanners call; the pool thread checks it for null before sending
     * its result message.
     */
    public ResultHandler handler;
    public PayResultState state;
    public Spannable tipContent;
    public String activityContent;
    public String typeContent;
    public View.OnClickListener backClickListener;
    /**
     * Filled on a pool thread by fetchBanners and read by showBanner and its listeners; each entry
     * keeps the id in footer, the image URL in title and the click URL in subtitle.
     */
    public List<TextTriple> banners = new ArrayList<TextTriple>();

    /**
     * Leaves typeContent null, so a success state falls back to the default success headline;
     * setCancelable(false) and the empty onBackPressed together keep the back key from closing the
     * dialog.
     */
    public PayResultDialog(Context context, PayResultState state,
                           Spannable tipContent, String activityContent,
                           View.OnClickListener backClickListener) {
        super(context, ResourceIds.getStyleId(context, "bdp_pay_result_dialog_style"));
        this.hostContext = context;
        this.state = state;
        this.tipContent = tipContent;
        this.activityContent = activityContent;
        this.backClickListener = backClickListener;
        setCancelable(false);
    }

    /**
     * Same as the five-argument form, plus a headline that updateView shows instead of the default
     * success string when it is non-empty.
     */
    public PayResultDialog(Context context, PayResultState state,
                           String typeContent,
                           Spannable tipContent, String activityContent,
                           View.OnClickListener backClickListener) {
        super(context, ResourceIds.getStyleId(context, "bdp_pay_result_dialog_style"));
        this.hostContext = context;
        this.state = state;
        this.tipContent = tipContent;
        this.typeContent = typeContent;
        this.activityContent = activityContent;
        this.backClickListener = backClickListener;
        setCancelable(false);
    }

    /**
     * status and statusInfo start at -1 and fail, so any caught exception, a non-200 reply or a
     * failing parse leaves them there and the handler receives -1.
     */
    public final void fetchBanners() {
        handler = new ResultHandler(this);

        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                // Worked case: a 200 reply with status 0, statusInfo success and two data items
                // yields two banners and message 1; the same reply with an empty data array keeps
                // statusInfo success but an empty list, so message -1 is sent.
                String statusInfo = "fail";
                int status = -1;

                try {
                    URL url = new URL("https://api.example/operation/banner/getBannerInfo");
                    HttpURLConnection httpURLConnection = HttpConnections.openConnection(hostContext, url);
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    StringBuffer sb = new StringBuffer();
                    // The body is built by hand as accessToken=<token>&bannerPlaceType=4 and
                    // written with getBytes(), which uses the platform default charset.
                    sb.append("accessToken=").append(SdkFacade.getInstance().getAccessToken(hostContext))
                            .append("&")
                            .append("bannerPlaceType=").append("4");

                    // the access token is masked in the log
                    Logger2.log(PayResultDialog.class, "Post: >>>>>>上行 : BannerInfo = accessToken=***&bannerPlaceType=4");

                    OutputStream os = httpURLConnection.getOutputStream();
                    os.write(sb.toString().getBytes());
                    os.flush();

                    // Only a 200 response is parsed; the body is read fully into memory in
                    // 1024-byte chunks before being handed to JSONObject.
                    if (httpURLConnection.getResponseCode() == 200) {
                        InputStream is = httpURLConnection.getInputStream();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        int len;
                        while ((len = is.read(buffer)) != -1) {
                            baos.write(buffer, 0, len);
                        }
                        is.close();
                        baos.close();
                        String result = new String(baos.toByteArray());
                        JSONObject jsonObject = new JSONObject(result);
                        Logger2.log(PayResultDialog.class, "Post: <<<<<<下行 : BannerInfo = " + String.valueOf(jsonObject));

                        // getInt, getString and getJSONArray throw JSONException when a key is
                        // missing or has the wrong type, which jumps to the catch with statusInfo
                        // still fail.
                        status = jsonObject.getInt("status");
                        String info = jsonObject.getString("statusInfo");
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            Logger2.logTagged("PayResult banners:", jsonArray.toString());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                TextTriple triple = new TextTriple();
                                JSONObject infoItem = jsonArray.getJSONObject(i);
                                // id goes to footer, later used as the action task id; resourceUrl
                                // goes to title, loaded by onBindImage; resourceClickUrl goes to
                                // subtitle, opened on click.
                                triple.setFooter(infoItem.getString("id"));
                                triple.setTitle(infoItem.getString("resourceUrl"));
                                triple.setSubtitle(infoItem.getString("resourceClickUrl"));
                                banners.add(triple);
                            }
                        }
                        // the status info only counts once all banners were parsed
                        statusInfo = info;
                    } else {
                        status = -1;
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Message 1 needs all three conditions at once: status 0, statusInfo exactly
                // success, and a non-empty list; anything else sends -1.
                if (handler != null) {
                    Message message = null;
                    if (status == 0 && "success".equals(statusInfo) && (banners != null && banners.size() > 0)) {
                        message = Message.obtain();
                        message.what = 1;
                    } else {
                        message = Message.obtain();
                        message.what = -1;
                    }
                    // Sending through the Handler moves the result to the thread whose Looper the
                    // handler was bound to when fetchBanners created it.
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Starts a full-screen web view activity for the given URL from the host context.
     */
    public final void openWebPage(String url) {
        FullWebViewActivity.show(hostContext, url, true);
    }

    /**
     * Handler path for code -1; it changes only the banner's visibility.
     */
    public final void hideBanner() {
        if (banner != null) {
            if (banner.getVisibility() != View.GONE) {
                banner.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handler path for code 1: makes the banner visible, builds an ItemBinder over the banners
     * list, attaches it with listeners, then calls notifyDataChanged so the pager redraws.
     */
    public final void showBanner() {
        if (banner != null && banner.getVisibility() != View.VISIBLE) {
            banner.setVisibility(View.VISIBLE);
        }

        ItemBinder<TextTriple> binder = new ItemBinder<TextTriple>(banners) {
            @Override
            public void onBindImage(ImageView imageView, TextTriple item) {
                // The title holds the image URL taken from resourceUrl; ImageLoader.init is called
                // at the end of onInflateView.
                ImageLoader.getInstance().displayImage(item.getTitle(), imageView);
            }

            @Override
            public void onBindText(TextView textView, TextTriple item) {
                // Banner items carry no caption, so each text view is cleared.
                textView.setText("");
            }
        };

        if (banner != null) {
            banner.setBannerAdapter(binder);
            // A show action is reported once per showBanner call, with event id and name given as
            // literals.
            ActionReporter.getInstance(context).report(new Action().setEvent("24", "showPayBanner"));
            banner.setOnBannerItemClickListener(new ScrollBanner.OnBannerItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Click positions are bounds-checked and items without a click URL are
                    // skipped, so nothing is opened or reported for them.
                    if (position >= 0 && position < banners.size()) {
                        final TextTriple item = banners.get(position);
                        if (item != null && !TextUtils.isEmpty(item.getSubtitle())) {
                            openWebPage(item.getSubtitle());
                            // A valid click enqueues a tag record and reports a click action whose
                            // task id is the banner's id.
                            TagUploader.enqueue(hostContext, TagRecord.create(77).setBannerEvent(true, 0));
                            Action action = new Action().fillFrom(ActionEvents.CLICK_PAY_BANNER);
                            action.setTaskId(item.getFooter());
                            ActionReporter.getInstance(hostContext).report(action);
                        }
                    }
                }

                @Override
                public void onPageSelected2(int position) {
                    // Each page selection reports a slide action without any item id.
                    if (banners.get(position) != null) {
                        ActionReporter.getInstance(hostContext).report(new Action().fillFrom(ActionEvents.SLIDE_PAY_BANNER));
                    }
                }

                @Override
                public void onPageChanged(int position) {
                    final TextTriple item = banners.get(position);
                    if (item != null) {
                        // Page changes report an item-show action tagged with that item's id, so
                        // each displayed banner is counted on its own.
                        Action action = new Action().fillFrom(ActionEvents.PAY_BANNER_ITEM_SHOW);
                        action.setTaskId(item.getFooter());
                        ActionReporter.getInstance(hostContext).report(action);
                    }
                }
            });

            banner.notifyDataChanged();
        }
    }

    /**
     * Chooses icon, text color, texts and banner visibility from state; called from onInflateView
     * after the views are bound.
     */
    public final void updateView() {
        switch (state) {
            // Submit uses the failure icon and color; with no activity text it shows the fixed
            // submit headline and tip strings, otherwise it enqueues tag record 42 and shows
            // activityContent in place of the tip.
            case submit:
                banner.setVisibility(View.GONE);
                iconView.setImageDrawable(ResourceUtil.getDrawable(context, ResourceIds.getDrawableId(context, "bdp_paycenter_ic_pay_result_failed")));
                typeText.setTextColor(Color.parseColor("#ffFA4747"));
                if (TextUtils.isEmpty(activityContent)) {
                    typeText.setText(ResourceIds.getString(context, "bdp_paycenter_pay_result_notify_submit"));

                    tipText.setVisibility(View.VISIBLE);
                    activityText.setVisibility(View.GONE);

                    tipText.setText(ResourceIds.getString(context, "bdp_paycenter_pay_result_notify_submit_tip"));
                } else {
                    TagUploader.enqueue(this.getContext(), TagRecord.create(42));
                    typeText.setText(ResourceIds.getString(context, "bdp_paycenter_pay_result_notify_submit_activity"));

                    tipText.setVisibility(View.GONE);
                    activityText.setVisibility(View.VISIBLE);

                    activityText.setText(activityContent);
                }

                break;
            // Only this case shows the banner area and starts the network fetch; a -1 result later
            // hides it again through hideBanner.
            case success:
                banner.setVisibility(View.VISIBLE);
                // 从网络拉取banner图片
                fetchBanners();
                typeText.setTextColor(Color.parseColor("#FF51B23A"));
                iconView.setImageDrawable(ResourceUtil.getDrawable(context, ResourceIds.getDrawableId(context, "bdp_paycenter_ic_pay_result_success")));

                // A null or empty typeContent falls back to the default success headline.
                if (TextUtils.isEmpty(typeContent)) {
                    typeText.setText(ResourceIds.getString(context, "bdp_paycenter_pay_result_notify_success"));
                } else {
                    typeText.setText(typeContent);
                }

                // tipContent is used only when activityContent is empty; otherwise the same tag
                // record as in submit is enqueued and the activity line replaces the tip.
                if (TextUtils.isEmpty(activityContent)) {
                    tipText.setVisibility(View.VISIBLE);
                    activityText.setVisibility(View.GONE);

                    tipText.setText(tipContent);

                } else {
                    TagUploader.enqueue(this.getContext(), TagRecord.create(42));
                    tipText.setVisibility(View.GONE);
                    activityText.setVisibility(View.VISIBLE);

                    activityText.setText(activityContent);
                }

                break;
            // These three states share one look: failure icon and color, the fail headline and
            // tipContent, with the visibility of tipText and activityText left as inflated.
            case fail:
            case notSupport:
            case cancel:
                banner.setVisibility(View.GONE);
                iconView.setImageDrawable(ResourceUtil.getDrawable(context, ResourceIds.getDrawableId(context, "bdp_paycenter_ic_pay_result_failed")));
                typeText.setTextColor(Color.parseColor("#ffFA4747"));
                typeText.setText(ResourceIds.getString(context, "bdp_paycenter_pay_result_notify_fail"));

                tipText.setText(tipContent);

                break;
            // No current PayResultState constant reaches this branch; it keeps the banner hidden.
            default:
                banner.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Each view is found by resource name through ResourceIds, and updateView then needs all of
     * them.
     */
    @Override
    public View onInflateView(LayoutInflater inflater) {
        View rootView = inflater.inflate(ResourceIds.getLayoutId(context, "bdp_dialog_pay_result_notify"), null);

        typeText = (TextView) rootView.findViewById(ResourceIds.getViewId(context, "txt_type"));
        tipText = (TextView) rootView.findViewById(ResourceIds.getViewId(context, "txt_tip"));
        activityText = (TextView) rootView.findViewById(ResourceIds.getViewId(context, "txt_activity"));
        backButton = (Button) rootView.findViewById(ResourceIds.getViewId(context, "btn_back"));
        iconView = (ImageView) rootView.findViewById(ResourceIds.getViewId(context, "ic_pay_result"));

        banner = (ScrollBanner) rootView.findViewById(ResourceIds.getViewId(context, "bdp_banner"));

        // Must follow the lookups above, since updateView dereferences each view without a null
        // check.
        updateView();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then forwards the click to the caller's listener if one was
                // given.
                PayResultDialog.this.dismiss();
                if (backClickListener != null) {
                    backClickListener.onClick(v);
                }
            }
        });
        ImageLoader.init(getContext());

        return rootView;
    }

    @Override
    public void onScreenOrientationChanged() {
        // Sets the window width to 278 dp converted to pixels, with the height wrapping the
        // content.
        getWindow().setLayout(DeviceInfo.dpToPx(context, 278.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Left empty so the back key does nothing; with setCancelable(false) the dialog stays until
     * the back button or code dismisses it.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Holds the dialog through a WeakReference so queued messages do not keep it reachable; code 1
     * maps to showBanner, -1 to hideBanner, and other codes are ignored.
     */
    public static class ResultHandler extends Handler {
        public WeakReference<PayResultDialog> dialogRef;

        public ResultHandler(PayResultDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            PayResultDialog dialog = dialogRef.get();
            switch (msg.what) {
                case 1:
                    // show banners
                    dialog.showBanner();
                    break;
                case -1:
                    // hide banners
                    dialog.hideBanner();
                    break;
                default:
                    break;
            }
        }
    }
}
