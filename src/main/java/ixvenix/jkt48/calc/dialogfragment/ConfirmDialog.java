/*
 * Shows a title-less confirmation dialog whose message is plain text or, when htmlText is true,
 * parsed HTML, and reports OK and Cancel clicks to an OnDialogClickListener. The layout is set
 * straight on the dialog in onCreateView, after which both buttons route to onClick. Without a
 * listener any click dismisses; with one, onClick only calls back, so closing the dialog is left
 * to the listener.
 */
package ixvenix.jkt48.calc.dialogfragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import ixvenix.jkt48.calc.R;

public class ConfirmDialog extends DialogFragment implements View.OnClickListener {

    private TextView textView;
    private Button okButton, cancelButton;
    private OnDialogClickListener listener;
    private String text;
    private boolean htmlText;

    /**
     * Callbacks for the two buttons; this class does not dismiss after either one.
     */
    public interface OnDialogClickListener {
        public void onOkClicked();
        public void onCancelClicked();
    }

    /**
     * The system recreates the fragment with this one, so text and listener are lost then.
     */
    public ConfirmDialog() {
    }

    /**
     * Without a listener any button just dismisses; this and the other argument constructors are
     * not used when the system recreates the fragment.
     */
    public ConfirmDialog(String text){
        this.text = text;
    }

    public ConfirmDialog(OnDialogClickListener listener, String text) {
        this.listener = listener;
        this.text = text;
    }

    /**
     * htmlText true makes onCreateView pass text through Html.fromHtml, so markup such as bold
     * tags is rendered rather than shown literally.
     */
    public ConfirmDialog(OnDialogClickListener listener, String text, boolean htmlText){
        this.listener = listener;
        this.text = text;
        this.htmlText = htmlText;
    }

    public void setListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView on the dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setContentView(R.layout.dialog_confirmation);
        textView = (TextView) getDialog().findViewById(R.id.confirm_text);
        okButton = (Button) getDialog().findViewById(R.id.ok_button);
        cancelButton = (Button) getDialog().findViewById(R.id.cancel_button);

        if(htmlText){
            textView.setText(Html.fromHtml(text));
        }else{
            textView.setText(text);
        }

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            dismiss();
        } else {
            // Layout ids pick the callback; clicks from any other view are ignored.
            switch (v.getId()) {
                case R.id.ok_button :
                    listener.onOkClicked();
                    break;
                case R.id.cancel_button :
                    listener.onCancelClicked();
                    break;
                default :
                    break;
            }
        }
    }

}
