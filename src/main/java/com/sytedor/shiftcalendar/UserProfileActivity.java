package com.sytedor.shiftcalendar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.schedule.Photo;
import app.schedule.ShiftRepository;

import java.io.IOException;
import java.io.InputStream;

/**
 * Creates a profile (names, optional photo, then company, cycle and summary) or edits one (names,
 * photo, and a new cycle through the same screens in edit mode).
 */
public class UserProfileActivity extends AppCompatActivity {
    private static final String EXTRA_EDIT_MODE = "com.sytedor.shiftcalendar.extra_edit_mode";
    private static final String EXTRA_USER_ID = "com.sytedor.shiftcalendar.extra_user_id";
    private static final String EXTRA_COMPANY_ID = "com.sytedor.shiftcalendar.extra_company_id";
    private static final String EXTRA_CYCLE_ID = "com.sytedor.shiftcalendar.extra_cycle_id";

    private static final int REQUEST_PHOTO = 1;
    private static final int REQUEST_COMPANY = 2;
    private static final int REQUEST_CYCLE = 3;
    private static final int REQUEST_SUMMARY = 4;
    /** Longest side of a stored photo in pixels. */
    private static final int PHOTO_SIZE = 256;

    private ShiftRepository repository;
    private boolean editMode;
    private String userId;
    private EditText firstNameView;
    private EditText lastNameView;
    private ImageView photoView;
    private Bitmap photo;
    private long companyId;
    private long cycleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);

        repository = ShiftRepository.getInstance();
        firstNameView = findViewById(R.id.firstName);
        lastNameView = findViewById(R.id.lastName);
        photoView = findViewById(R.id.profilePhoto);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            editMode = bundle.getBoolean(EXTRA_EDIT_MODE, false);
            userId = bundle.getString(EXTRA_USER_ID);
        }
        // Edit mode without a stored profile (no id given) creates one instead.
        Photo user = (editMode && userId != null) ? repository.findUser(userId) : null;
        editMode = user != null;
        if (editMode) {
            firstNameView.setText(user.getFirstName());
            lastNameView.setText(user.getLastName());
            showPhoto(user.getBitmap());
            findViewById(R.id.btnChangeCycle).setVisibility(View.VISIBLE);
            ((Button) findViewById(R.id.btnSubmit)).setText(R.string.userProfileActivity_save);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(editMode ? R.string.userProfileActivity_title_edit
                    : R.string.userProfileActivity_title_create);
            actionBar.setDisplayHomeAsUpEnabled(editMode);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onPhotoClick(View view) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PHOTO);
    }

    public void onChangeCycleClick(View view) {
        openCompanyList();
    }

    /**
     * Both names empty: the error is shown and nothing is saved. Otherwise an edited profile is
     * saved, and a new one goes on to the company choice and is saved after the summary.
     */
    public void submitBtn(View view) {
        if (getFirstName().isEmpty() && getLastName().isEmpty()) {
            firstNameView.setError(getString(R.string.userProfileActivity_nameRequired));
            firstNameView.requestFocus();
            return;
        }
        if (editMode) {
            repository.updateUser(userId, photo, getFirstName(), getLastName(),
                    new SaveCallback(this::finish));
        } else {
            openCompanyList();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            // Leaving the cycle list while creating goes back to the company list.
            if (requestCode == REQUEST_CYCLE && !editMode) {
                openCompanyList();
            }
            return;
        }

        switch (requestCode) {
            case REQUEST_PHOTO:
                if (data != null && data.getData() != null) {
                    readPhoto(data);
                }
                break;
            case REQUEST_COMPANY:
                companyId = data.getLongExtra(EXTRA_COMPANY_ID, 0);
                startActivityForResult(new Intent(this, ShiftListActivity.class)
                        .putExtra(EXTRA_EDIT_MODE, editMode)
                        .putExtra(EXTRA_COMPANY_ID, companyId), REQUEST_CYCLE);
                break;
            case REQUEST_CYCLE:
                cycleId = data.getLongExtra(EXTRA_CYCLE_ID, 0);
                startActivityForResult(new Intent(this, CompanyShiftSummaryActivity.class)
                        .putExtra(EXTRA_EDIT_MODE, editMode)
                        .putExtra(EXTRA_COMPANY_ID, companyId)
                        .putExtra(EXTRA_CYCLE_ID, cycleId), REQUEST_SUMMARY);
                break;
            case REQUEST_SUMMARY:
                if (editMode) {
                    repository.changeCycle(userId, cycleId);
                } else {
                    createProfile();
                }
                break;
        }
    }

    private void openCompanyList() {
        startActivityForResult(new Intent(this, CompanyListActivity.class)
                .putExtra(EXTRA_EDIT_MODE, editMode), REQUEST_COMPANY);
    }

    /**
     * The cycle is assigned once the profile is stored; the calendar then opens on it.
     */
    private void createProfile() {
        userId = repository.createUser(photo, getFirstName(), getLastName(), new SaveCallback(() -> {
            repository.changeCycle(userId, cycleId);
            startActivity(new Intent(this, ShiftCalActivity.class)
                    .putExtra(EXTRA_USER_ID, userId)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        }));
    }

    private void readPhoto(Intent data) {
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return;
            }
            float scale = Math.min(1f, (float) PHOTO_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            showPhoto(Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void showPhoto(Bitmap bitmap) {
        photo = bitmap;
        if (bitmap != null) {
            photoView.setImageBitmap(bitmap);
        }
    }

    private String getFirstName() {
        return firstNameView.getText().toString().trim();
    }

    private String getLastName() {
        return lastNameView.getText().toString().trim();
    }

    /** Runs onSaved after a successful write, shows a message when it fails. */
    private class SaveCallback implements ShiftRepository.Callback {
        private final Runnable onSaved;

        SaveCallback(Runnable onSaved) {
            this.onSaved = onSaved;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess() {
            onSaved.run();
        }

        @Override
        public void onError() {
            Toast.makeText(UserProfileActivity.this, R.string.userProfileActivity_saveFailed,
                    Toast.LENGTH_LONG).show();
        }
    }
}
