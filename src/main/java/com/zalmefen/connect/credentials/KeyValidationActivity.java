package com.zalmefen.connect.credentials;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalmefen.connect.api.ApiRequests;
import com.zalmefen.connect.dialogs.CommonErrorDialog;
import com.zalmefen.connect.dialogs.LoadingDialog;
import com.zalmefen.connect.models.KeyValidationScreenContentModel;
import com.zalmefen.fmlentertainer.R;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * The activation key screen: the server's configuration sets its texts and key boxes; a valid key
 * leads a new customer to the register page and an existing one to the sign-in page. The classes
 * KeyValidationActivity$1... are its helpers, so this class has no anonymous classes.
 */
public class KeyValidationActivity extends AppCompatActivity {
    private static final int DEFAULT_BOXES = 3;
    private static final String DEFAULT_PATTERN = "XXXX-XXXX-XXXX";
    private static final String DEFAULT_SEPARATOR = "-";

    LoadingDialog progressDialog;
    KeyValidationScreenContentModel.Configuration configurations;
    TextView welcomeText;
    TextView keyInputText;
    EditText keyInput;
    final ArrayList<EditText> keyBoxes = new ArrayList<>();
    private LinearLayout boxesContainer;
    private int boxLength;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_validation);
        findViewById(R.id.iv_logo).setOnLongClickListener(new KeyValidationActivity$1(this));
        welcomeText = findViewById(R.id.tv_welcome);
        keyInputText = findViewById(R.id.tv_key_input);
        keyInput = findViewById(R.id.et_email);
        boxesContainer = findViewById(R.id.ll_key_boxes);
        findViewById(R.id.btn_validate).setOnClickListener(v -> validate());
        progressDialog = new LoadingDialog(this);
        ApiRequests.loadKeyValidationScreen(this, new KeyValidationActivity$2(this));
    }

    /** The built-in texts and boxes, for when the server sends no configuration. */
    void showDefaultContent() {
        welcomeText.setText(R.string.key_welcome_message);
        keyInputText.setText(R.string.key_input_message);
        setupKeyBoxes(DEFAULT_BOXES, DEFAULT_PATTERN, DEFAULT_SEPARATOR);
    }

    /** One box per part of the pattern ("XXXX-XXXX" gives two boxes of four), the separator between them. */
    void setupKeyBoxes(int numberOfBoxes, String pattern, String separator) {
        boxesContainer.removeAllViews();
        keyBoxes.clear();
        String[] parts = TextUtils.isEmpty(separator) ? new String[]{pattern} : pattern.split(Pattern.quote(separator));
        boxLength = parts.length == numberOfBoxes ? parts[0].length() : pattern.length() / numberOfBoxes;
        LayoutInflater inflater = getLayoutInflater();
        for (int i = 0; i < numberOfBoxes; i++) {
            if (i > 0 && !TextUtils.isEmpty(separator)) {
                TextView separatorView = new TextView(this);
                separatorView.setText(separator);
                boxesContainer.addView(separatorView);
            }
            EditText box = (EditText) inflater.inflate(R.layout.edittext_keyvalidation, boxesContainer, false);
            box.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(boxLength)});
            box.setHint(parts.length == numberOfBoxes ? parts[i] : "");
            box.addTextChangedListener(new KeyValidationActivity$4(this, boxLength, numberOfBoxes));
            boxesContainer.addView(box);
            keyBoxes.add(box);
        }
    }

    private void validate() {
        String email = keyInput.getText().toString().trim();
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            new CommonErrorDialog(this, getString(R.string.enter_valid_email)).show();
            return;
        }
        // Every box that isn't full is marked, not only the first.
        StringBuilder key = new StringBuilder();
        boolean complete = !keyBoxes.isEmpty();
        for (EditText box : keyBoxes) {
            if (box.getText().length() != boxLength) {
                box.setSelected(true);
                complete = false;
            }
            key.append(box.getText());
        }
        if (complete) {
            ApiRequests.validateKey(this, email, key.toString(), new KeyValidationActivity$3(this, key.toString()));
        }
    }
}
