/*
 * Shows a color as four seek bars (alpha, red, green, blue) and a preview swatch, starting from an
 * "alpha,red,green,blue" string and returning the current color in the same format. Each channel
 * has an edit text that is hidden but still holds its value. Dragging a bar writes its value into
 * that channel's text. The text watcher then copies every text back into its bar, and every
 * progress change repaints the preview from all four bars.
 */
package tw.ixmenix.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import tw.ixmenix.happybirthday.R;

/**
 * The color picker
 */
public final class ColorPicker
extends LinearLayout
implements TextWatcher, SeekBar.OnSeekBarChangeListener {

    /**
     * The red color seek bar
     */
    private SeekBar redBar;

    /**
     * The red color edit text
     */
    private EditText redText;

    /**
     * The green color seek bar
     */
    private SeekBar greenBar;

    /**
     * The green color edit text
     */
    private EditText greenText;

    /**
     * The blue color seek bar
     */
    private SeekBar blueBar;

    /**
     * The blue color edit text
     */
    private EditText blueText;

    /**
     * The alpha seek bar
     */
    private SeekBar alphaBar;

    /**
     * The alpha edit text
     */
    private EditText alphaText;

    /**
     * The color preview
     */
    private ImageView preview;

    /**
     * The color listener
     */
    private ColorListener listener;

    /**
     * The color picker
     * 
     * @param context The context
     * @param c The color, which format is "alpha,red,green,blue".
     */
    private ColorPicker(Context context, String c) {
        super(context, null);
        final LayoutInflater inflater = (LayoutInflater)
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true makes this view the parent, so the findViewById calls
        // below find the layout's children.
        inflater.inflate(R.layout.color_layout, this, true);
        // get seek bar and hide edit text.
        redBar = (SeekBar) findViewById(R.id.red_bar);
        redText = (EditText) findViewById(R.id.red_text);
        // The hidden texts still hold each channel's value, because getColorString reads them and
        // bar drags write them.
        redText.setVisibility(GONE);
        greenBar = (SeekBar) findViewById(R.id.green_bar);
        greenText = (EditText) findViewById(R.id.green_text);
        greenText.setVisibility(GONE);
        blueBar = (SeekBar) findViewById(R.id.blue_bar);
        blueText = (EditText) findViewById(R.id.blue_text);
        blueText.setVisibility(GONE);
        alphaBar = (SeekBar) findViewById(R.id.alpha_bar);
        alphaText = (EditText) findViewById(R.id.alpha_text);
        alphaText.setVisibility(GONE);
        findViewById(R.id.color_control_group).setVisibility(GONE);
        preview = (ImageView) findViewById(R.id.color_preview);
        // set the color
        String[] argbs = c.split(",");
        int a = Integer.parseInt(argbs[0]);
        int r = Integer.parseInt(argbs[1]);
        int g = Integer.parseInt(argbs[2]);
        int b = Integer.parseInt(argbs[3]);
        // The preview is painted here directly because no listener is attached yet, so the
        // setProgress calls below never reach onProgressChanged.
        preview.setBackgroundColor(Color.argb(a, r, g, b));
        redBar.setProgress(r);
        greenBar.setProgress(g);
        blueBar.setProgress(b);
        alphaBar.setProgress(a);
        // The texts keep the parts exactly as given, so getColorString returns the input string
        // until a bar is dragged.
        redText.setText(argbs[1]);
        greenText.setText(argbs[2]);
        blueText.setText(argbs[3]);
        alphaText.setText(argbs[0]);
        // set listen
        redBar.setOnSeekBarChangeListener(this);
        greenBar.setOnSeekBarChangeListener(this);
        blueBar.setOnSeekBarChangeListener(this);
        alphaBar.setOnSeekBarChangeListener(this);
        redText.addTextChangedListener(this);
        greenText.addTextChangedListener(this);
        blueText.addTextChangedListener(this);
        alphaText.addTextChangedListener(this);
    }

    /**
     * The color picker
     * 
     * @param context The context
     * @param c The color, which format is "alpha,red,green,blue".
     * @param l The color listener
     */
    public ColorPicker(Context context, String c, ColorListener l) {
        // The listener is stored only after the private constructor has built and filled the
        // views.
        this(context, c);
        this.listener = l;
    }

    /**
     * Get the color string
     * 
     * @return The color string
     */
    public final String getColorString() {
        // Builds the string in the same order the constructor parses, alpha first. For example,
        // texts a=128, r=255, g=0, b=64 give "128,255,0,64".
        return alphaText.getText().toString() + "," +
                redText.getText().toString() + "," +
                greenText.getText().toString() + "," +
                blueText.getText().toString();
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Runs after any of the four texts changes and resyncs all four bars, not just the changed
        // one. Empty text sets its bar to 0. A value over 255 is rewritten as "255", which
        // re-enters this method through the watcher before the outer call sets the bar.
        if (!redText.getText().toString().equals("")) {
            if (Integer.parseInt(redText.getText().toString()) > 255) {
                redText.setText("255");
            }
            redBar.setProgress(Integer.parseInt(redText.getText().toString()));
        } else {
            redBar.setProgress(0);
        }
        if (!greenText.getText().toString().equals("")) {
            if (Integer.parseInt(greenText.getText().toString()) > 255) {
                greenText.setText("255");
            }
            greenBar.setProgress(Integer.parseInt(greenText.getText().toString()));
        } else {
            greenBar.setProgress(0);
        }
        if (!blueText.getText().toString().equals("")) {
            if (Integer.parseInt(blueText.getText().toString()) > 255) {
                blueText.setText("255");
            }
            blueBar.setProgress(Integer.parseInt(blueText.getText().toString()));
        } else {
            blueBar.setProgress(0);
        }
        if (!alphaText.getText().toString().equals("")) {
            if (Integer.parseInt(alphaText.getText().toString()) > 255) {
                alphaText.setText("255");
            }
            alphaBar.setProgress(Integer.parseInt(alphaText.getText().toString()));
        } else {
            alphaBar.setProgress(0);
        }
    }

    /**
     * Required by TextWatcher and left empty, because all syncing happens in afterTextChanged.
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags copy progress into the text. The setProgress calls made by
        // afterTextChanged have fromUser false, so they do not write text back, which stops a
        // text-to-bar-to-text loop.
        if (fromUser) {
            switch (seekBar.getId()) {
                case R.id.red_bar:
                    this.redText.setText(Integer.toString(progress));
                    break;
                case R.id.green_bar:
                    this.greenText.setText(Integer.toString(progress));
                    break;
                case R.id.blue_bar:
                    this.blueText.setText(Integer.toString(progress));
                    break;
                case R.id.alpha_bar:
                    this.alphaText.setText(Integer.toString(progress));
                    break;
            }
        }
        // The preview is rebuilt from all four bars on every progress change, whether the change
        // came from the user or from code.
        preview.setBackgroundColor(Color.argb(this.alphaBar.getProgress(),
                this.redBar.getProgress(),
                this.greenBar.getProgress(),
                this.blueBar.getProgress()));
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
