/*
 * A custom view that draws a ViewPager's page titles in a row above a footer line, plus an
 * optional triangle or underline indicator. The pager reports its position and pixel offset
 * through onPageScrolled. From those, onDraw lays out one rectangle per title, pins the titles
 * that run past the edges, and fades in a highlight on the page nearest the centre. Touches become
 * fake drags of the pager, or taps that step one page left or right. setViewPager must be called
 * before the view draws or reacts to touches, and the pager's adapter must also implement
 * TitleProvider.
 */
package tw.ixmenix.happybirthday;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;

/**
 * <p>Displays the titles of the ViewPager's pages, with the current page centered.
 * When the user scrolls the ViewPager the titles are scrolled as well.</p>
 */
public class TitlePageIndicator extends View implements PageChangeListener {

    /**
     * Draws the titles. onDraw resets its colour, alpha and fake-bold flag for every title.
     */
    private final Paint textPaint = new Paint();
    /**
     * Strokes the full-width footer line. Its stroke width always follows lineHeight.
     */
    private final Paint linePaint = new Paint();
    /**
     * Fills the triangle or underline indicator. onDraw restores its alpha to 0xFF after fading
     * the underline.
     */
    private final Paint footerPaint = new Paint();

    /**
     * Null until setViewPager is called. onDraw and onTouchEvent return early while it is null.
     */
    private ViewPager pager;
    private ViewPager.OnPageChangeListener pageListener;
    private Refreshable onCenterClickListener;

    /**
     * The page the pager reports as the first one displayed. It is updated by onPageScrolled,
     * setCurrentPage, restored state, and by onPageSelected while the pager is idle.
     */
    private int currentPage;
    /**
     * How many pixels the current page has scrolled. onDraw shifts every title left by this
     * amount.
     */
    private int pageOffsetPixels;
    /**
     * The last scroll state reported by the pager. onPageSelected only moves currentPage while
     * this is idle.
     */
    private int scrollState;

    /**
     * The pager's adapter cast to TitleProvider. It supplies the text drawn for each page index.
     */
    private TitleProvider adapter;

    // Misc
    private boolean isDragging;
    /**
     * The X position of the tracked pointer. Together with activePointerId = -1, a value of -1
     * means no gesture is in progress.
     */
    private float lastMotionX = -1;
    private int activePointerId = -1;
    /**
     * The paging touch slop in pixels, scaled for the screen. A move must exceed it before
     * dragging starts.
     */
    private int touchSlop;

    /**
     * The thickness of the footer line. The indicator is drawn just above the line, and this value
     * also adds to the measured height.
     */
    private float lineHeight;
    private IndicatorStyle indicatorStyle;
    /**
     * For the triangle, both its height and half its base width; for the underline, its thickness.
     */
    private float footerIndicatorHeight;
    /**
     * The extra width the underline extends past each side of the highlighted title.
     */
    private float footerIndicatorUnderlinePadding;
    /**
     * Used only by onMeasure, as extra space added to the wrapped height.
     */
    private float footerPadding;
    /**
     * The minimum gap kept between neighbouring titles when an edge pushes them together.
     */
    private float titlePadding;
    /**
     * Added to each title's baseline y, and to the measured height.
     */
    private float titleTopPadding;
    /**
     * The inset from the view's edges that titles are pinned against.
     */
    private float clipPadding;
    /**
     * The colour of the highlight drawn over the centred title. Its alpha is scaled by how far the
     * page has scrolled.
     */
    private int selectedColor;
    private int textColor;
    /**
     * Decides whether the highlighted title is drawn in fake bold while the page is almost at
     * rest.
     */
    private boolean boldSelected;
    /**
     * Rebuilt for each shape on every draw. It holds only the path being drawn at that moment.
     */
    private Path path;
    // Normal constructors
    public TitlePageIndicator(Context context, AttributeSet attrs) {
        // Uses the theme attribute vpiTitlePageIndicatorStyle as the default style.
        this(context, attrs, R.attr.vpiTitlePageIndicatorStyle);
    }

    /**
     * Each setting comes from the styled attributes and falls back to the resource default when
     * the attribute is absent. Resource defaults come first so they can be passed as those
     * fallbacks.
     */
    public TitlePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Load defaults from resources
        final Resources res = getResources();
        final int defaultFooterColor = res.getColor(R.color.default_title_indicator_footer_color);
        final float defaultFooterLineHeight = res.getDimension(R.dimen.default_title_indicator_footer_line_height);
        final int defaultFooterIndicatorStyle = res.getInteger(R.integer.default_title_indicator_footer_indicator_style);
        final float defaultFooterIndicatorHeight = res.getDimension(R.dimen.default_title_indicator_footer_indicator_height);
        final float defaultFooterIndicatorUnderlinePadding = res.getDimension(R.dimen.default_title_indicator_footer_indicator_underline_padding);
        final float defaultFooterPadding = res.getDimension(R.dimen.default_title_indicator_footer_padding);
        final int defaultSelectedColor = res.getColor(R.color.default_title_indicator_selected_color);
        final boolean defaultSelectedBold = res.getBoolean(R.bool.default_title_indicator_selected_bold);
        final int defaultTextColor = res.getColor(R.color.default_title_indicator_text_color);
        final float defaultTextSize = res.getDimension(R.dimen.default_title_indicator_text_size);
        final float defaultTitlePadding = res.getDimension(R.dimen.default_title_indicator_title_padding);
        final float defaultClipPadding = res.getDimension(R.dimen.default_title_indicator_clip_padding);
        final float defaultTopPadding = res.getDimension(R.dimen.default_title_indicator_top_padding);

        // Retrieve styles attributes
        TypedArray typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.TitlePageIndicator, defStyle,
                        R.style.Widget_TitlePageIndicator);

        // Retrieve the colors to be used for this view and apply them.
        // Typically defined by the active theme.
        lineHeight = typedArray.getDimension(R.styleable.TitlePageIndicator_footerLineHeight, defaultFooterLineHeight);

        indicatorStyle = IndicatorStyle.fromValue(typedArray.getInteger(
                R.styleable.TitlePageIndicator_footerIndicatorStyle, defaultFooterIndicatorStyle));
        
        footerIndicatorHeight = typedArray.getDimension(R.styleable.TitlePageIndicator_footerIndicatorHeight,
                defaultFooterIndicatorHeight);

        footerIndicatorUnderlinePadding = typedArray.getDimension(
                R.styleable.TitlePageIndicator_footerIndicatorUnderlinePadding,
                defaultFooterIndicatorUnderlinePadding);

        footerPadding = typedArray.getDimension(
                R.styleable.TitlePageIndicator_footerPadding, defaultFooterPadding);

        titleTopPadding = typedArray.getDimension(
                R.styleable.TitlePageIndicator_topPadding, defaultTopPadding);

        titlePadding = typedArray.getDimension(R.styleable.TitlePageIndicator_titlePadding,
                defaultTitlePadding);

        clipPadding = typedArray.getDimension(R.styleable.TitlePageIndicator_clipPadding,
                defaultClipPadding);

        selectedColor =
                typedArray.getColor(R.styleable.TitlePageIndicator_selectedColor, defaultSelectedColor);
        textColor =
                typedArray.getColor(R.styleable.TitlePageIndicator_textColor, defaultTextColor);

        boldSelected = typedArray.getBoolean(R.styleable.TitlePageIndicator_selectedBold,
                defaultSelectedBold);

        final float textSize = typedArray.getDimension(R.styleable.TitlePageIndicator_textSize, defaultTextSize);
        final int footerColor = typedArray.getColor(R.styleable.TitlePageIndicator_footerColor,
                defaultFooterColor);

        textPaint.setTextSize(textSize);

        textPaint.setAntiAlias(true);
        // The horizontal path drawn in onDraw has no height of its own, so the stroke width is
        // what gives the footer line its thickness of lineHeight.
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        linePaint.setStrokeWidth(lineHeight);
        linePaint.setColor(footerColor);
        footerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        footerPaint.setColor(footerColor);

        // Recycled only after the last read, because a TypedArray must not be read once it has
        // been recycled.
        typedArray.recycle();

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
    }

    /**
     * Keeps the width and pins the right edge clipPadding inside the bound. For example, with
     * bound 720, padding 10 and width 100, the rectangle spans 610 to 710.
     */
    private void alignRight(final RectF curRect, final float width, final int rightViewBounds) {
        curRect.right = rightViewBounds - clipPadding;
        curRect.left = curRect.right - width;
    }

    /**
     * Keeps the width and pins the left edge clipPadding inside the bound. For example, with bound
     * 0, padding 10 and width 100, the rectangle spans 10 to 110.
     */
    private void alignLeft(final RectF curRect, final float width, final int leftBounds) {
        curRect.left = leftBounds + clipPadding;
        curRect.right = curRect.left + width;
    }

    public final void resetColors() {
        // Both footer paints get the same fixed opaque colour. Any colour from the footerColor
        // attribute is dropped.
        linePaint.setColor(0xFFAA2222);
        footerPaint.setColor(0xFFAA2222);
        invalidate();
    }

    /**
     * Set the height of the midline of the footer.
     *
     * @param lineHeightInPx
     */
    public final void setLineHeight(final float lineHeightInPx) {
        // The stroke width changes along with the field, so the next draw uses the new thickness.
        lineHeight = lineHeightInPx;
        linePaint.setStrokeWidth(lineHeight);
        invalidate();
    }

    /**
     * Set the currently selected page.
     *
     * @param position
     */
    public final void setCurrentPage(final int position) {
        // Needs setViewPager to have been called first. currentPage is also set directly, so the
        // next draw does not wait for a pager callback.
        pager.setCurrentItem(position);
        currentPage = position;
        invalidate();
    }

    public final void setViewPager(final ViewPager view) {
        // If the adapter does not implement TitleProvider, the cast below throws
        // ClassCastException. setOnPageChangeListener replaces any listener already set on the
        // pager.
        final PagerAdapter adapter = view.getAdapter();

        pager = view;
        pager.setOnPageChangeListener(this);

        this.adapter = (TitleProvider) adapter;
        invalidate();

    }

    /**
     * Sets the style of the footer indicator.
     */
    public final void setIndicatorStyle(final IndicatorStyle indicatorStyle) {
        this.indicatorStyle = indicatorStyle;
        invalidate();
    }

    public final void clearSelectedColor() {
        // The highlighted title becomes opaque white.
        selectedColor = Color.WHITE;
        invalidate();
    }

    /**
     * Resizes both the triangle and the underline. onMeasure also adds this value to the wrapped
     * height.
     */
    public final void setFooterIndicatorHeight(final float footerTriangleHeightPx) {
        footerIndicatorHeight = footerTriangleHeightPx;
        invalidate();
    }

    public final void disableBoldSelected() {
        boldSelected = false;
        invalidate();
    }

    /**
     * The field is set as well as the paint, because onDraw resets the paint's colour from
     * textColor for every title.
     */
    public final void dimText() {
        textPaint.setColor(0xAAFFFFFF);
        textColor = 0xAAFFFFFF;
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        if (pager == null) {
            return;
        }

        // When there are no pages, nothing is drawn at all, not even the footer line.
        final int count = pager.getAdapter().getCount();
        if (count == 0) {
            return;
        }

        final ArrayList<RectF> bounds = new ArrayList<RectF>();
        final int space = getWidth();
        final int centerWidth = space / 2;
        // Lays the titles out one view width apart. The current page's title is centred, and all
        // titles move left by the scroll offset. For example, with width 720, a title 100 wide,
        // currentPage 1 and offset 0: title 1 spans 310 to 410, title 0 starts at -410, and title
        // 2 starts at 1030.
        for (int i = 0; i < count; i++) {
            final RectF curRect = new RectF();
            curRect.right = textPaint.measureText(adapter.getTitle(i));
            curRect.bottom = textPaint.descent() - textPaint.ascent();
            // These are the title's width and its text height (descent minus ascent). The
            // rectangle's top stays at 0.
            final float curCenterWidth = curRect.right - curRect.left;
            final float curCenterHeight = curRect.bottom - curRect.top;
            curRect.left = centerWidth - curCenterWidth / 2.0F - pageOffsetPixels +
                    (i - this.currentPage) * space;
            curRect.right = curCenterWidth + curRect.left;
            curRect.top = 0;
            curRect.bottom = curCenterHeight;
            bounds.add(curRect);
        }

        // If currentPage points past the last title, it is pulled back, which also moves the pager
        // to the last page.
        if (this.currentPage >= bounds.size()) {
            setCurrentPage(bounds.size() - 1);
        }
        final int lastPos = count - 1;
        final float halfWidth = getWidth() / 2.0f;
        final int leftBounds = getLeft();
        final float leftClip = leftBounds + clipPadding;
        final int width = getWidth();
        final int height = getHeight();
        final int rightBounds = leftBounds + width;
        final float rightClip = rightBounds - clipPadding;

        // The page whose title is highlighted: the next one once it is more than half visible
        int page = this.currentPage;
        float offsetPercent;
        // For example, at width 720 an offset of 100 keeps the page with 100/720 ≈ 0.139. An
        // offset of 600 switches to the next page with 120/720 ≈ 0.167.
        if (pageOffsetPixels <= halfWidth) {
            offsetPercent = 1.0f * pageOffsetPixels / width;
        } else {
            page += 1;
            offsetPercent = 1.0f * (width - pageOffsetPixels) / width;
        }

        // The highlight appears when the page is within a quarter width of rest, and bold within
        // 5%. At width 720, that is 180 px and 36 px.
        final boolean currentSelected = offsetPercent <= 0.25f;
        final boolean currentBold = offsetPercent <= 0.05f;

        // This is 1 at rest and 0 at the quarter mark. For example, 0.139 gives (0.25 - 0.139) /
        // 0.25 ≈ 0.444.
        final float selectedPercent = (0.25f - offsetPercent) / 0.25f;

        // The current page's title is kept inside both clip edges, even when it is wider than the
        // space between them.
        final RectF curPageBound = bounds.get(this.currentPage);
        final float curPageWidth = curPageBound.right - curPageBound.left;
        if (curPageBound.left < leftClip) {
            alignLeft(curPageBound, curPageWidth, leftBounds);
        }
        if (curPageBound.right > rightClip) {
            alignRight(curPageBound, curPageWidth, rightBounds);
        }
        if (this.currentPage > 0) {
            // Walks outward from the current page to the left. Each title that crosses the left
            // clip is pinned to it, and the next step compares against the already adjusted
            // neighbour on its right.
            for (int i = this.currentPage - 1; i >= 0; i--) {
                final RectF bound = bounds.get(i);
                if (bound.left < leftClip) {
                    final float boundWidth = bound.right - bound.left;
                    alignLeft(bound, boundWidth, leftBounds);
                    final RectF nextBounds = bounds.get(i + 1);
                    // If pinning made this title crowd its right neighbour, it is pushed left of
                    // that neighbour by titlePadding, which can move it off screen. For example,
                    // with neighbour left 60, width 100 and padding 10, the new left is -50.
                    if (bound.right + titlePadding > nextBounds.left) {
                        bound.left = nextBounds.left - boundWidth - titlePadding;
                        bound.right = bound.left + boundWidth;
                    }
                }
            }
        }
        if (this.currentPage < lastPos) {
            // This mirrors the left-hand pass: titles crossing the right clip are pinned and then
            // pushed right of their left neighbour when they crowd it.
            for (int i = this.currentPage + 1; i < count; i++) {
                final RectF bound = bounds.get(i);
                if (bound.right > rightClip) {
                    final float boundWidth = bound.right - bound.left;
                    alignRight(bound, boundWidth, rightBounds);
                    final RectF previousBounds = bounds.get(i - 1);
                    if (bound.left - titlePadding < previousBounds.right) {
                        bound.left = previousBounds.right + titlePadding;
                        bound.right = bound.left + boundWidth;
                    }
                }
            }
        }
        for (int i = 0; i < count; i++) {
            // A title counts as visible when either of its edges lies strictly between leftBounds
            // and rightBounds.
            final RectF bound = bounds.get(i);
            // 不在顯示範圍內的訊息，就不顯示
            if ((bound.left > leftBounds && bound.left < rightBounds) ||
                    (bound.right > leftBounds && bound.right < rightBounds)) {
                // The highlight uses page, not currentPage, so it moves to the next title once the
                // scroll passes half the width.
                final boolean isCurrentPage = i == page;
                textPaint.setFakeBoldText(isCurrentPage
                        && currentBold && boldSelected);
                textPaint.setColor(textColor);
                // The plain title is always drawn first. The highlight is painted over it, so
                // fading the highlight's alpha blends between the two colours.
                canvas.drawText(adapter.getTitle(i), bound.left, bound.bottom +
                        titleTopPadding, textPaint);
                if (isCurrentPage && currentSelected) {
                    textPaint.setColor(selectedColor);
                    // The unsigned shift takes selectedColor's alpha byte, and scaling it means
                    // the highlight fades out as the page scrolls. For example, alpha 255 × 0.444
                    // gives 113.
                    textPaint.setAlpha((int) ((selectedColor >>> 24) * selectedPercent));
                    canvas.drawText(adapter.getTitle(i), bound.left,
                            bound.bottom + titleTopPadding, textPaint);
                }
            }
        }

        path = new Path();
        // The line is centred lineHeight/2 above the bottom, so its stroke's lower edge meets the
        // view's bottom edge. For example, with height 50 and lineHeight 4, it is centred at y 48
        // and covers 46 to 50.
        path.moveTo(0, height - (lineHeight / 2.0f));
        path.lineTo(width, height - (lineHeight / 2.0f));
        path.close();
        canvas.drawPath(path, linePaint);

        switch (indicatorStyle) {
        case Triangle:
            path = new Path();
            // The triangle is always centred on the view and sits on top of the footer line. For
            // example, with halfWidth 360, height 50, lineHeight 4 and indicator 10: apex (360,
            // 36), base from 350 to 370 at y 46.
            path.moveTo(halfWidth, height - lineHeight - footerIndicatorHeight);
            path.lineTo(footerIndicatorHeight + halfWidth, height - lineHeight);
            path.lineTo(halfWidth - footerIndicatorHeight, height - lineHeight);
            path.close();
            canvas.drawPath(path, footerPaint);
            break;
        case Underline:
            // The underline is drawn only while a title is highlighted, under that title's
            // adjusted bounds widened by the padding.
            if (currentSelected) {
                final RectF underlineBound = bounds.get(page);
                path = new Path();
                path.moveTo(underlineBound.left - footerIndicatorUnderlinePadding, height - lineHeight);
                path.lineTo(underlineBound.right + footerIndicatorUnderlinePadding, height - lineHeight);
                path.lineTo(underlineBound.right + footerIndicatorUnderlinePadding, height - lineHeight - footerIndicatorHeight);
                path.lineTo(underlineBound.left - footerIndicatorUnderlinePadding, height - lineHeight - footerIndicatorHeight);
                path.close();

                // The underline fades together with the text highlight. Alpha goes back to 0xFF
                // afterwards so the next triangle or line draw is not faded.
                footerPaint.setAlpha((int) (0xFF * selectedPercent));
                canvas.drawPath(path, footerPaint);
                footerPaint.setAlpha(0xFF);
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The width is whatever size the parent's spec offers, whatever its mode.
        final int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        float measuredHeight;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            final RectF bounds = new RectF();
            bounds.bottom = textPaint.descent() - textPaint.ascent();
            // For example, with text 20, lineHeight 4, footerPadding 8 and titleTopPadding 6, this
            // gives 38. A style other than None adds footerIndicatorHeight, so 10 more gives 48.
            measuredHeight = bounds.bottom - bounds.top + lineHeight + footerPadding + titleTopPadding;
            if (indicatorStyle != IndicatorStyle.None) {
                measuredHeight += footerIndicatorHeight;
            }
        }

        // Any fractional height is truncated by the cast.
        setMeasuredDimension(measuredWidth, (int)measuredHeight);
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
        scrollState = state;

        if (pageListener != null) {
            pageListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset,
                               final int positionOffsetPixels) {
        // The pager calls this continuously while scrolling, so each callback triggers a redraw
        // that moves the titles.
        currentPage = position;
        pageOffsetPixels = positionOffsetPixels;
        invalidate();

        if (pageListener != null) {
            pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(final int position) {
        // Mid-scroll, currentPage already follows onPageScrolled. A selection is only applied here
        // once the pager is idle.
        if (this.scrollState == ViewPager.SCROLL_STATE_IDLE) {
            currentPage = position;
            invalidate();
        }


        if (this.pageListener != null) {
            this.pageListener.onPageSelected(position);
        }
    }

    @Override
    public void onRestoreInstanceState(final Parcelable state) {
        final SavedState savedState = (SavedState)state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPage = savedState.currentPage;
        // Only the page index is restored here. The pager's own callbacks bring the scroll offset
        // back.
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState savedState = new SavedState(superState);
        savedState.currentPage = currentPage;
        return savedState;
    }

    @Override
    public boolean onTouchEvent(final android.view.MotionEvent ev) {
        // With no pager or no pages, returning false leaves the event unconsumed.
        if (pager == null || pager.getAdapter().getCount() == 0) {
            return false;
        }

        final int action = ev.getAction();

        // The mask strips the pointer-index bits, so secondary pointer events match their cases.
        switch (action & MotionEventCompat.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            activePointerId = MotionEventCompat.getPointerId(ev, 0);
            lastMotionX = ev.getX();
            break;

        case MotionEvent.ACTION_MOVE: {
            // The pointer is looked up by id, because pointer indices shift as other fingers go
            // down or up.
            final int activePointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
            final float x = MotionEventCompat.getX(ev, activePointerIndex);
            final float deltaX = x - lastMotionX;

            // Until dragging starts, lastMotionX stays at the down position, so deltaX is the
            // total travel compared with the slop. Afterwards it is updated on every move, so
            // deltaX is per event, and the first fakeDragBy includes the whole distance moved so
            // far.
            if (!isDragging) {
                if (Math.abs(deltaX) > touchSlop) {
                    isDragging = true;
                }
            }

            if (isDragging) {
                // The fake drag is started once per gesture, and only after the slop has been
                // passed.
                if (!pager.isFakeDragging()) {
                    pager.beginFakeDrag();
                }

                lastMotionX = x;
                pager.fakeDragBy(deltaX);
            }

            break;
        }

        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            // A tap rather than a drag: the left third goes back a page and the right third goes
            // forward. At width 720 that means x below 240 or above 480. A cancelled touch is no tap.
            if (!isDragging && (action & MotionEventCompat.ACTION_MASK) == MotionEvent.ACTION_UP) {
                final int count = pager.getAdapter().getCount();
                final int width = getWidth();
                final float halfWidth = width / 2f;
                final float sixthWidth = width / 6f;
                final float leftThird = halfWidth - sixthWidth;
                final float rightThird = halfWidth + sixthWidth;
                final float eventX = ev.getX();

                if (eventX < leftThird) {
                    if (currentPage > 0) {
                        pager.setCurrentItem(currentPage - 1);
                        // This break skips the reset below. On this path no fake drag was started,
                        // because the slop was never passed.
                        break;
                    }
                } else if (eventX > rightThird) {
                    if (currentPage < count - 1) {
                        pager.setCurrentItem(currentPage + 1);
                        break;
                    }
                } else if (onCenterClickListener != null) {
                    // A tap on the centre title does nothing
                }
            }

            // Reached on cancel, on a drag's release, or on an edge tap with no page in that
            // direction.
            isDragging = false;
            activePointerId = -1;
            // Ending the fake drag lets the pager settle onto a page.
            if (pager.isFakeDragging()) {
                pager.endFakeDrag();
            }
            break;

        case MotionEventCompat.ACTION_POINTER_DOWN: {
            final int index = MotionEventCompat.getActionIndex(ev);
            final float x = MotionEventCompat.getX(ev, index);
            // The newest finger takes over. Its position becomes the base, so the next delta does
            // not jump.
            lastMotionX  = x;
            activePointerId = MotionEventCompat.getPointerId(ev, index);
            break;
        }

        case MotionEventCompat.ACTION_POINTER_UP:
            final int pointerIndex = MotionEventCompat.getActionIndex(ev);
            final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
            if (pointerId == activePointerId) {
                // When the active finger lifts, the pointer at index 0 or 1 that is not lifting
                // takes over.
                final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
            }
            // The base X is re-read from whichever pointer is active now, so the next move does
            // not jump.
            lastMotionX =
                    MotionEventCompat.getX(ev, MotionEventCompat.findPointerIndex(ev, activePointerId));
            break;
        default:
            break;
        }

        // Any event that gets this far is consumed, so the rest of the gesture keeps arriving
        // here.
        return true;
    }

    /**
     * Carries currentPage alongside the View's own saved state.
     */
    static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator CREATOR = new SavedStateCreator();
        int currentPage;

        public SavedState(final Parcelable superState) {
            super(superState);
        }

        SavedState(final Parcel in) {
            // Reads in the same order that writeToParcel writes: the parent's fields first, then
            // the page index.
            super(in);
            currentPage = in.readInt();
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(currentPage);
        }
    }

}
