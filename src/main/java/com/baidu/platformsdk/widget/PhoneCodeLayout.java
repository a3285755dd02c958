/*
 * Verification-code input made of six TextView boxes fed by one EditText, etCode. Every change to
 * etCode is moved into the codes list and the field is cleared again, so codes is the only record
 * of what was entered, and the delete key removes the last entry. After each change showCode
 * redraws the boxes and places a blinking bar, driven by handler and hintRunnable, in the next
 * empty box. It then calls the listener: onSuccess with the joined code once codes holds
 * codeLength entries, onInput otherwise. The length defaults to 4, with boxes 5 and 6 hidden
 * unless it exceeds 4.
 */
package com.baidu.platformsdk.widget;

import app.res.ResourceIds;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 输入验证码六位布局。
 */
public class PhoneCodeLayout extends RelativeLayout {

    public TextView tvCode1;
    public TextView tvCode2;
    public TextView tvCode3;
    public TextView tvCode4;
    public TextView tvCode5;
    public TextView tvCode6;

    public EditText etCode;

    /**
     * One entry per accepted input, not per character: pasting "12" with codeLength 4 adds a
     * single entry "12" and fills one box.
     */
    public List<String> codes = new ArrayList<>();

    public OnInputListener onInputListener;

    public final Handler handler = new Handler();//增加光标闪烁使用

    public InputMethodManager imm;

    public PhoneCodeLayout(Context context) {
        super(context);
        loadView();
    }

    public PhoneCodeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadView();
    }

    private void loadView() {
        imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // 加载文件
        int layoutID = ResourceIds.getLayoutId(getContext(), "bdp_layout_phone_code_six");
        // Inflates with this as root, so the six boxes and etCode become children of this layout;
        // initView and initEvent need those views to exist.
        View loadView = LayoutInflater.from(getContext()).inflate(layoutID, this);
        initView(loadView);
        initEvent();
    }

    /**
     * 回调接口
     */
    private void callBack() {
        if (onInputListener == null) {
            return;
        }
        // Compared for equality: with codeLength 4, three entries give onInput and four give
        // onSuccess with the joined string.
        if (codes.size() == codeLength) {
            onInputListener.onSuccess(getPhoneCode());
        } else {
            onInputListener.onInput();
        }
    }

    /**
     * 初始化View
     *
     * @param view
     */
    private void initView(View view) {
        tvCode1 = (TextView) view.findViewById(ResourceIds.getViewId(getContext(), "tv_code_one"));
        tvCode2 = (TextView) view.findViewById(ResourceIds.getViewId(getContext(), "tv_code_two"));
        tvCode3 = (TextView) view.findViewById(ResourceIds.getViewId(getContext(), "tv_code_three"));
        tvCode4 = (TextView) view.findViewById(ResourceIds.getViewId(getContext(), "tv_code_four"));
        tvCode5 = (TextView) view.findViewById(ResourceIds.getViewId(getContext(), "tv_code_five"));
        tvCode6 = (TextView) view.findViewById(ResourceIds.getViewId(getContext(), "tv_code_six"));

        // Hidden for the default length of 4; refreshView shows them when codeLength exceeds 4.
        tvCode5.setVisibility(View.GONE);
        tvCode6.setVisibility(View.GONE);

        etCode = (EditText) view.findViewById(ResourceIds.getViewId(getContext(), "et_code"));
        // Long-click is disabled, so the selection and paste menu is not offered on a long press.
        etCode.setLongClickable(false);
    }

    private void initEvent() {
        etCode.addTextChangedListener(mTextWatcher);

        etCode.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 点击删除按钮
                if (codes != null && keyCode == KeyEvent.KEYCODE_DEL &&
                        event.getAction() == KeyEvent.ACTION_DOWN && codes.size() > 0) {
                    // etCode is kept empty, so the delete key has nothing to erase there. The last
                    // entry is removed from codes instead and the key is consumed; with no entries
                    // the key falls through to the EditText.
                    codes.remove(codes.size() - 1);
                    showCode();
                    return true;
                }
                return false;
            }
        });

        etCode.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && handler != null) {
                    // Gaining focus starts the blink loop at once; losing focus removes pending
                    // runs, and hintRunnable also stops itself when unfocused.
                    handler.postDelayed(hintRunnable, 0);
                }
                if (!hasFocus && handler != null) {
                    handler.removeCallbacks(hintRunnable);
                }
            }
        });

        etCode.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 关闭键盘
                hideSoftInput();
                // Returning true for every action id consumes the IME action, so the EditText's
                // default handling of it does not run.
                return true;
            }
        });
    }

    /**
     * Resets all six boxes and codes without any listener callback. Clearing etCode re-enters
     * afterTextChanged with empty text, which returns at once.
     */
    public void showEmptyCode() {
        tvCode1.setText("");
        tvCode2.setText("");
        tvCode3.setText("");
        tvCode4.setText("");
        tvCode5.setText("");
        tvCode6.setText("");
        codes.clear();
        etCode.setText("");
    }

    private void showCode() {
        // Boxes past codes.size() get empty text, and all are reset to black because the cursor
        // box is drawn in light grey.
        String code1 = codes.size() >= 1 ? codes.get(0) : "";
        String code2 = codes.size() >= 2 ? codes.get(1) : "";
        String code3 = codes.size() >= 3 ? codes.get(2) : "";
        String code4 = codes.size() >= 4 ? codes.get(3) : "";
        String code5 = codes.size() >= 5 ? codes.get(4) : "";
        String code6 = codes.size() >= 6 ? codes.get(5) : "";
        tvCode1.setText(code1);
        tvCode1.setTextColor(Color.BLACK);
        tvCode2.setText(code2);
        tvCode2.setTextColor(Color.BLACK);
        tvCode3.setText(code3);
        tvCode3.setTextColor(Color.BLACK);
        tvCode4.setText(code4);
        tvCode4.setTextColor(Color.BLACK);
        tvCode5.setText(code5);
        tvCode5.setTextColor(Color.BLACK);
        tvCode6.setText(code6);
        tvCode6.setTextColor(Color.BLACK);
        // Runs after the boxes are filled so the cursor overwrites the first empty one.
        showHintLine();
        callBack();
    }

    public final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The setText("") below re-enters this method with empty text; this check ends that
            // nested call.
            if (s == null || s.length() <= 0) {
                return;
            }
            // Cleared before handling so etCode never accumulates characters; input arriving while
            // codes is already full is dropped.
            etCode.setText("");
            if (codes.size() < codeLength) {
                // Text at least codeLength long replaces the whole list, discarding entries
                // already typed; shorter text is appended as one entry.
                String enterStr = s.toString().trim();
                //粘贴的内容为验证码
                if (enterStr.length() >= codeLength) {
                    // A longer paste keeps its first codeLength characters.
                    List<String> strings = Arrays.asList(enterStr.substring(0, codeLength).split(""));
                    //转为数组后第一个参数为空字符串
                    codes = new ArrayList<>(strings);
                    // Example with codeLength 4 and a paste of "123456": the first four characters
                    // become ["1","2","3","4"]. If split("") also yields a leading empty string,
                    // the list has 5 entries, and removing index 0 brings it back to 4.
                    if(codes.size()>codeLength){
                        codes.remove(0);
                    }
                } else {
                    //正常输入验证码
                    codes.add(enterStr);
                }
                showCode();
            }
        }
    };

    private void clearTvCode(int start) {
        // Box numbers are 1-based and run up to 6; getTvCodeByNum returns null outside that range,
        // so a start past 6 does nothing.
        for (int i = start; i <= 6; i++) {
            if (getTvCodeByNum(i) != null) {
                getTvCodeByNum(i).setText("");
            }
        }

    }

    /**
     * Maps 1 to 6 onto the box fields; any other number gives null, which callers check.
     */
    private TextView getTvCodeByNum(int n) {
        if (n == 1) return tvCode1;
        if (n == 2) return tvCode2;
        if (n == 3) return tvCode3;
        if (n == 4) return tvCode4;
        if (n == 5) return tvCode5;
        if (n == 6) return tvCode6;
        return null;
    }


    /**
     * 获取验证码
     *
     * @return
     */
    public String getPhoneCode() {
        // Concatenates entries in input order; with no entries the result is an empty string.
        StringBuilder phoneCode = new StringBuilder();
        for (String code : codes) {
            phoneCode.append(code);
        }
        return phoneCode.toString();
    }

    /**
     * 显示光标
     */
    private void showHintLine() {
        // The cursor goes in the box after the last entry: 2 entries put it in box 3 and clear
        // boxes 4 to 6. With 6 entries n is 7, no box matches and the clear does nothing.
        int n = codes.size() + 1;
        TextView tv = getTvCodeByNum(n);
        if (tv != null) {
            tv.setTextColor(Color.LTGRAY);
            tv.setText("｜");
            // Removing first keeps a single blink loop, and the next toggle comes 500 ms after the
            // cursor is drawn.
            handler.removeCallbacks(hintRunnable);
            handler.postDelayed(hintRunnable, 500);
        }
        clearTvCode(n + 1);
    }

    public final Runnable hintRunnable = new Runnable() {
        @Override
        public void run() {
            int n = codes.size() + 1;
            TextView tv = getTvCodeByNum(n);
            // The loop ends here without reposting once etCode loses focus; the focus listener
            // restarts it.
            if (!etCode.isFocused()) {
                return;
            }
            // Toggles between the bar and empty text every 500 ms; a box holding any other text is
            // left alone while the loop keeps running.
            if (tv != null && "｜".equals(tv.getText().toString())) {
                tv.setText("");
            } else if (tv != null && "".equals(tv.getText().toString())) {
                tv.setTextColor(Color.LTGRAY);
                tv.setText("｜");
            }
            if (handler != null) {
                handler.postDelayed(this, 500);
            }
        }
    };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the blink loop so the handler holds no pending run once the view leaves the
        // window.
        if (handler != null) {
            handler.removeCallbacks(hintRunnable);
        }
    }

    /**
     * 设置输入监听
     *
     * @param onInputListener
     */
    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    /**
     * 显示键盘
     */
    public void showSoftInput() {
        // Opens the keyboard for etCode 1.5 s later, not at once; nothing happens if the service
        // or the field is missing.
        if (imm != null && etCode != null) {
            etCode.postDelayed(new Runnable() {

                @Override
                public void run() {
                    imm.showSoftInput(etCode, 0);
                }
            }, 1500);
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideSoftInput() {
        // Does nothing unless etCode has focus; HIDE_NOT_ALWAYS leaves the keyboard up if the user
        // opened it explicitly.
        if (imm == null || !etCode.isFocused()) {
            return;
        }
        imm.hideSoftInputFromWindow(etCode.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 输入接口回掉
     */
    public interface OnInputListener {

        /**
         * 输入监听回调，输入的长度并没有达到设置的长度时，走这个方法
         */
        void onInput();

        /**
         * 输入成功时回调
         *
         * @param code 输入的验证码
         */
        void onSuccess(String code);
    }

    /**
     * 验证码的长度，默认为4
     */
    public int codeLength = 4;

    /**
     * <p>
     * 设置验证码的长度，如果该属性经常需要变更，需要拿出来
     * </p>
     *
     * @param length 验证码的长度，请保证不为负数，否则效果未知
     */
    public void setCodeLength(int length) {
        // 不需要再次设置
        if (codeLength == length) {
            return;
        }
        // Only the length and box visibility change; entries already in codes and the box texts
        // stay until showEmptyCode or new input replaces them.
        codeLength = length;

        if (null != etCode) {
            etCode.setText("");
        }
        refreshView();
    }

    /**
     * 刷新视图
     */
    private void refreshView() {
        // Any length above 4 shows both extra boxes, so 5 also shows box 6; lengths above 6 still
        // have only six boxes.
        if (codeLength > 4) {
            tvCode5.setVisibility(VISIBLE);
            tvCode6.setVisibility(VISIBLE);
        } else {
            tvCode5.setVisibility(GONE);
            tvCode6.setVisibility(GONE);
        }
    }
}
