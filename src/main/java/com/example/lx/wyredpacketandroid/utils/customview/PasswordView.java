/*
 * Custom view for a four-digit numeric password, drawn as bordered boxes that fill with dots.
 * Digits arrive either from the soft keyboard, through the InputConnection built in
 * onCreateInputConnection, or from key events in onKeyDown. Both paths feed addDigit, deleteDigit
 * and enter, which share the password buffer. Typing the last digit hides the keyboard and calls
 * submitWithPassword. An editor action or the enter key reports through onVerifyResult, preceded
 * by onPasswordError when digits are missing. The buffer never holds more than LENGTH digits and
 * loses them only one at a time.
 */
package com.example.lx.wyredpacketandroid.utils.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

/**
 * 4位数字密码输入框：四个方格，每输入一位画一个圆点；点击弹出数字键盘
 */
public class PasswordView extends View
{
    /**
     * 密码位数
     */
    private static final int LENGTH = 4;

    public interface PasswordListener
    {
        /**
         * Enter was pressed before every digit was typed.
         */
        void onPasswordError(String message);

        /**
         * Enter was pressed: the digits so far, and whether all of them are there.
         */
        void onVerifyResult(String result, boolean valid);

        /**
         * The last digit was typed; getPassword() holds the whole password.
         */
        void submitWithPassword();
    }

    /**
     * Digits typed so far, from 0 to LENGTH characters; onDraw reads its length to decide how many
     * dots to draw.
     */
    private final StringBuilder password = new StringBuilder();
    private PasswordListener listener;
    private Paint borderPaint;
    private Paint dotPaint;
    /**
     * Pixels per dp, used for the stroke width, cell size, gap and corner radius.
     */
    private float density;
    /**
     * Reused for every box in onDraw, so drawing allocates nothing.
     */
    private final RectF box = new RectF();

    public PasswordView(Context context)
    {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public PasswordView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        borderPaint.setColor(Color.parseColor("#CCCCCC"));
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(Color.parseColor("#333333"));
        // Focusable in touch mode, so requestFocus on a tap succeeds and key events and the soft
        // keyboard reach this view.
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public String getPassword()
    {
        return password.toString();
    }

    public void setPasswordListener(PasswordListener listener)
    {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Asks for four 44dp cells with 10dp gaps plus padding; at density 2 that is 4 × 88 + 3 ×
        // 20 = 412 px wide and 88 px tall, before padding.
        float cell = 44 * density;
        float gap = 10 * density;
        int width = (int) (LENGTH * cell + (LENGTH - 1) * gap) + getPaddingLeft() + getPaddingRight();
        int height = (int) cell + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an exact or smaller parent size win, which is why onDraw works out the
        // cell width again from the real width.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        float gap = 10 * density;
        float left = getPaddingLeft();
        // Inset by half the stroke width so the 1dp border is not clipped; the box's left and
        // right edges get the same inset below.
        float top = getPaddingTop() + density / 2;
        float bottom = getHeight() - getPaddingBottom() - density / 2;
        // Cell width from the real width: 412 px at density 2 with no padding gives (412 - 60) / 4
        // = 88.
        float cell = (getWidth() - getPaddingLeft() - getPaddingRight() - (LENGTH - 1) * gap) / LENGTH;
        // A sixth of the cell's smaller side, so the dot fits cells that are not square.
        float radius = Math.min(cell, bottom - top) / 6;
        for (int i = 0; i < LENGTH; i++)
        {
            box.set(left + density / 2, top, left + cell - density / 2, bottom);
            canvas.drawRoundRect(box, 4 * density, 4 * density, borderPaint);
            // Box i gets a dot when at least i + 1 digits exist; with 2 digits, boxes 0 and 1 are
            // filled.
            if (i < password.length())
            {
                canvas.drawCircle(box.centerX(), box.centerY(), radius, dotPaint);
            }
            left += cell + gap;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Acts only on release: takes focus, then asks for the keyboard.
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
            {
                imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
            }
            // Lets click listeners and accessibility see the tap.
            performClick();
        }
        // Consuming every action keeps the gesture coming until ACTION_UP arrives.
        return true;
    }

    @Override
    public boolean performClick()
    {
        return super.performClick();
    }

    @Override
    public boolean onCheckIsTextEditor()
    {
        // Tells the input method that this view accepts text, which showSoftInput needs before it
        // opens a keyboard here.
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs)
    {
        // Asks for a number pad with hidden entry and a Done action; Done arrives at
        // performEditorAction below.
        outAttrs.inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
        outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE;
        // With fullEditor false the connection keeps no editable text of its own; input is handled
        // only by the overrides below.
        return new BaseInputConnection(this, false)
        {
            @Override
            public boolean commitText(CharSequence text, int newCursorPosition)
            {
                for (int i = 0; i < text.length(); i++)
                {
                    // Non-digits are dropped, and each digit goes through addDigit; committing
                    // "12a34" into an empty box adds 1, 2, 3 and 4, then submits.
                    if (Character.isDigit(text.charAt(i)))
                    {
                        addDigit(text.charAt(i));
                    }
                }
                return true;
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength)
            {
                // Removes one digit per character before the cursor; afterLength is not used.
                for (int i = 0; i < beforeLength; i++)
                {
                    deleteDigit();
                }
                return true;
            }

            @Override
            public boolean performEditorAction(int editorAction)
            {
                // Every editor action, not only Done, is handled as enter.
                enter();
                return true;
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The digit keycodes are consecutive, so KEYCODE_5 gives '0' + 5 = '5'.
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9)
        {
            addDigit((char) ('0' + keyCode - KeyEvent.KEYCODE_0));
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DEL)
        {
            deleteDigit();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_ENTER)
        {
            enter();
            return true;
        }
        // Other keys keep their default handling.
        return super.onKeyDown(keyCode, event);
    }

    private void addDigit(char digit)
    {
        // Digits past the fourth are ignored, so submitWithPassword fires once each time the box
        // becomes full.
        if (password.length() >= LENGTH)
        {
            return;
        }
        password.append(digit);
        invalidate();
        // Fires only when the buffer becomes full, after invalidate has asked for the last dot to
        // be drawn.
        if (password.length() == LENGTH)
        {
            hideKeyboard();
            if (listener != null)
            {
                listener.submitWithPassword();
            }
        }
    }

    private void deleteDigit()
    {
        // Deleting from an empty box does nothing.
        if (password.length() > 0)
        {
            password.deleteCharAt(password.length() - 1);
            invalidate();
        }
    }

    private void enter()
    {
        boolean complete = password.length() == LENGTH;
        hideKeyboard();
        if (listener != null)
        {
            // An incomplete password gives two callbacks, onPasswordError and then onVerifyResult
            // with valid false; a complete one gives only onVerifyResult with valid true.
            if (!complete)
            {
                listener.onPasswordError("请输入" + LENGTH + "位密码");
            }
            listener.onVerifyResult(getPassword(), complete);
        }
    }

    private void hideKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
        {
            // hideSoftInputFromWindow is given this view's window token to say which window's
            // keyboard to close.
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }
}
