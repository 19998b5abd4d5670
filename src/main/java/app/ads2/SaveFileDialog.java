/*
 * Shows a save dialog with a name field and a four-entry type spinner, and suggests the base name,
 * a space and the type label as the file name. Choosing another type rewrites the name only while
 * it still equals the suggestion for the previous type. Save sends the entered text and the type
 * index through the supplied Message. Both buttons dismiss the dialog.
 */
package app.ads2;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.Pelvalix.Recorder.Audio.Video.Recorder.R;

import java.util.ArrayList;

public class SaveFileDialog extends Dialog {
    public SaveFileDialog(Context context,
                          Resources resources,
                          String baseName,
                          Message message) {
        super(context);

        setContentView(R.layout.file_save);
        setTitle(resources.getString(R.string.file_save_title));

        mRingtoneTypes = new ArrayList<String>();
        mRingtoneTypes.add(resources.getString(R.string.type_music));
        mRingtoneTypes.add(resources.getString(R.string.type_alarm));
        mRingtoneTypes.add(resources.getString(R.string.type_notification));
        mRingtoneTypes.add(resources.getString(R.string.type_ringtone));

        mFilename = findViewById(R.id.filename);
        mBaseName = baseName;

        mTypeSpinner = findViewById(R.id.ringtone_type);

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
            context, android.R.layout.simple_spinner_item, mRingtoneTypes);
        spinnerArrayAdapter.setDropDownViewResource(
            android.R.layout.simple_spinner_dropdown_item);
        mTypeSpinner.setAdapter(spinnerArrayAdapter);
        // Index 3 is the ringtone entry, the fourth one added above; mSelectedType must match it
        // for the first comparison in updateFileName.
        mTypeSpinner.setSelection(3);
        mSelectedType = 3;

        updateFileName(false);

        mTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
                updateFileName(true);
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });

        Button button = findViewById(R.id.save);
        // mSaveListener is a field initializer, so it is already set here, after super() has run
        // and before this body runs.
        button.setOnClickListener(mSaveListener);

        button = findViewById(R.id.cancel);
        button.setOnClickListener(mCancelListener);

        // The Message is read only when Save is clicked, so assigning it last is enough.
        mMessage = message;
    }

    public final void updateFileName(boolean checkUserEdit) {
        if (checkUserEdit) {
            // Keep a name the user has edited
            Editable userEdit = mFilename.getText();
            // Example: base "Rec" with the label "Ringtone" gives "Rec Ringtone"; if the user
            // typed "Rec2", picking another type leaves "Rec2" alone.
            if (!(mBaseName + " " + mRingtoneTypes.get(mSelectedType))
                .contentEquals(userEdit)) {
                return;
            }
        }
        Spinner mySpinner = findViewById(R.id.ringtone_type);
        int pos = mySpinner.getSelectedItemPosition();
        String type = mRingtoneTypes.get(pos);
        mFilename.setText(mBaseName + " " + type);
        // This is updated only after the text is set, so the next check compares against the label
        // that produced the current text.
        mSelectedType = ((Spinner) findViewById(R.id.ringtone_type)).getSelectedItemPosition();
    }

    public View.OnClickListener mSaveListener = new View.OnClickListener() {
        public void onClick(View view) {
            // obj receives the field's Editable itself, not a String; arg1 is the spinner index, 0
            // to 3 in the order the types were added.
            mMessage.obj = mFilename.getText();
            mMessage.arg1 = ((Spinner) findViewById(R.id.ringtone_type)).getSelectedItemPosition();
            // sendToTarget needs the Message to already have a target Handler.
            mMessage.sendToTarget();
            dismiss();
        }
    };

    public View.OnClickListener mCancelListener = new View.OnClickListener() {
        public void onClick(View view) {
            dismiss();
        }
    };

    public EditText mFilename;
    public String mBaseName;
    public Spinner mTypeSpinner;
    public ArrayList<String> mRingtoneTypes;
    public Message mMessage;
    public int mSelectedType;
}
