package pws.nactus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talrivik.rest.CustomRequest;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.dto.NotesDataDTO;
import pws.nactus.dto.NotesDetailsDTO;
import pws.nactus.dto.TeacherProfile;
import pws.nactus.dto.UserDTO;
import pws.nactus.fragment.FragmentMultilevelSubjectsWithSingleSelection;
import pws.nactus.interfaces.AdapterListner;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

/**
 * A tutor creates a note for sale (or edits one: extras notes_id and subject_id): title, description,
 * price, subject, class, topic and the document itself, sent as a multipart upload.
 */
public class CreateNotesActivity extends AppCompatActivity implements View.OnClickListener, AsyncTaskCompleteListener<String>, AdapterListner<String> {

    private static final int NOTES_DATA = 1;
    private static final int CATEGORY_LIST = 2;
    private static final int NOTES_TOPICS = 3;
    private static final int NOTES_DETAILS = 4;
    private static final int SAVE_NOTES = 5;
    private static final int PICK_FILE = 300;

    private EditText etTitle, etDescription, etPrice, etCategory, etTopics, etTopicOther;
    private Spinner sprClass;
    private TextView tvFileName;
    private Dialog topicDialog;
    private ListView lvTopics;
    private ArrayAdapter<String> topicAdapter;

    private UserDTO userDTO;
    private UserDTO subjectSelection;
    private TeacherProfile profile;
    private FragmentMultilevelSubjectsWithSingleSelection subjectDialog;
    private NotesDataDTO classesData;
    private NotesDataDTO topicsData;
    private ArrayList<String> topicNames = new ArrayList<>();

    private int notesId;
    private int subjectId;
    private File noteFile;
    private NotesDetailsDTO editedNote;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_notes);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        notesId = getIntent().getIntExtra("notes_id", 0);
        subjectId = getIntent().getIntExtra("subject_id", 0);
        toolbar.setTitle(notesId == 0 ? "Create Notes" : "Edit Notes");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        userDTO = CommonUtil.getGson().fromJson(new SessionManager(this).getUserIngo(), UserDTO.class);

        etTitle = (EditText) findViewById(R.id.et_title);
        etDescription = (EditText) findViewById(R.id.et_description);
        etPrice = (EditText) findViewById(R.id.et_price);
        etCategory = (EditText) findViewById(R.id.et_category);
        etTopics = (EditText) findViewById(R.id.et_topics);
        etTopicOther = (EditText) findViewById(R.id.et_topic_in_case_other);
        sprClass = (Spinner) findViewById(R.id.spr_class);
        tvFileName = (TextView) findViewById(R.id.tv_file_name);
        Button btnChooseFile = (Button) findViewById(R.id.btn_choose_file);
        Button btnSubmit = (Button) findViewById(R.id.btn_submit);

        etTopicOther.setVisibility(View.GONE);
        etCategory.setOnClickListener(this);
        etTopics.setOnClickListener(this);
        btnChooseFile.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        sprClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                loadTopics();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        initializeTopicDialog();
        callService("tutorprofiledata3", null, CATEGORY_LIST);
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", String.valueOf(userDTO.getId()));
        callService("notesdata", params, NOTES_DATA);
        if (notesId != 0) {
            HashMap<String, String> detail = new HashMap<>();
            detail.put("notes_id", String.valueOf(notesId));
            detail.put("user_id", String.valueOf(userDTO.getId()));
            callService("notesdetail", detail, NOTES_DETAILS);
        }
    }

    private void callService(String action, HashMap<String, String> params, int code) {
        if (!CommonUtil.isNetworkConnected(this)) {
            return;
        }
        HashMap<String, String> map = params != null ? params : new HashMap<String, String>();
        map.put("action", action);
        if (code == CATEGORY_LIST) {
            new RequestCall(this, map, "tutorprofiledata3", this, code);
        } else {
            new RequestCall(this, map, null, this, code, true);
        }
    }

    private void initializeTopicDialog() {
        topicDialog = new Dialog(this);
        topicDialog.setContentView(R.layout.city_dialog);
        topicDialog.setTitle("Select Topic");
        LinearLayout layout = (LinearLayout) topicDialog.findViewById(R.id.d_layout);
        lvTopics = (ListView) topicDialog.findViewById(R.id.list_view);
        EditText inputSearch = (EditText) topicDialog.findViewById(R.id.inputSearch);
        inputSearch.setHint("Search topics here");
        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                if (topicAdapter != null) {
                    topicAdapter.getFilter().filter(cs);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        lvTopics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                etTopics.setText((String) parent.getItemAtPosition(position));
                checkOtherOption();
                topicDialog.dismiss();
            }
        });
        int w = getResources().getDisplayMetrics().widthPixels;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
        params.width = w;
        params.height = w;
        layout.setLayoutParams(params);
    }

    private void checkOtherOption() {
        etTopicOther.setVisibility(etTopics.getText().toString().equalsIgnoreCase("other") ? View.VISIBLE : View.GONE);
    }

    private int selectedClassId() {
        int position = sprClass.getSelectedItemPosition();
        if (classesData == null || classesData.getNotes_classes() == null || position <= 0
                || position > classesData.getNotes_classes().size()) {
            return 0;
        }
        return classesData.getNotes_classes().get(position - 1).getId();
    }

    private int selectedTopicId() {
        int index = topicNames.indexOf(etTopics.getText().toString());
        if (topicsData == null || topicsData.getNotes_topics() == null || index <= 0
                || index > topicsData.getNotes_topics().size()) {
            return 0;
        }
        return topicsData.getNotes_topics().get(index - 1).getId();
    }

    // topics depend on both the subject and the class
    private void loadTopics() {
        int classId = selectedClassId();
        if (subjectId == 0 || (sprClass.getVisibility() == View.VISIBLE && classId == 0)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("subject_id", String.valueOf(subjectId));
        params.put("notes_class_id", String.valueOf(classId));
        callService("getSubjectTopics", params, NOTES_TOPICS);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_category:
                showSubjectDialog();
                break;
            case R.id.et_topics:
                if (topicAdapter == null) {
                    Toast.makeText(this, "Please select subject and class first", Toast.LENGTH_LONG).show();
                } else {
                    topicDialog.show();
                }
                break;
            case R.id.btn_choose_file:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/pdf", "application/msword",
                        "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                        "application/vnd.ms-powerpoint",
                        "application/vnd.openxmlformats-officedocument.presentationml.presentation"});
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(Intent.createChooser(intent, "Select notes file"), PICK_FILE);
                break;
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    private void showSubjectDialog() {
        if (profile == null || profile.getCategory() == null) {
            Toast.makeText(this, "Subjects are loading, please wait", Toast.LENGTH_SHORT).show();
            return;
        }
        if (subjectSelection == null) {
            subjectSelection = new UserDTO();
            subjectSelection.setSelectedSubjectIds(new ArrayList<Integer>());
            subjectSelection.setSelectedSubjectNames(new ArrayList<String>());
        }
        if (subjectDialog == null) {
            subjectDialog = new FragmentMultilevelSubjectsWithSingleSelection(profile.getCategory(), subjectSelection);
        }
        subjectDialog.setAdapterListner(this);
        subjectDialog.setAdapterListnerdto(new AdapterListner<UserDTO>() {
            @Override
            public void setValue(UserDTO value) {
                subjectSelection = value;
                if (value != null && value.getSelectedSubjectIds() != null && !value.getSelectedSubjectIds().isEmpty()
                        && value.getSelectedSubjectIds().get(0) != 0) {
                    subjectId = value.getSelectedSubjectIds().get(value.getSelectedSubjectIds().size() - 1);
                    loadTopics();
                }
            }

            @Override
            public void setsubject(UserDTO value) {
            }
        });
        subjectDialog.show(getFragmentManager(), "Subjects");
    }

    @Override
    public void setValue(String value) {
        // "Academic" subjects are taught per class, "Vocational" ones are not
        if (value.equalsIgnoreCase("Vocational")) {
            sprClass.setVisibility(View.GONE);
        } else if (value.equalsIgnoreCase("Academic")) {
            sprClass.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setsubject(String subject) {
        etCategory.setText(subject);
    }

    private void submit() {
        String title = etTitle.getText().toString().trim();
        String description = etDescription.getText().toString().trim();
        String price = etPrice.getText().toString().trim();
        String appName = getString(R.string.app_name);
        if (title.isEmpty()) {
            CommonUtil.errorAleart(this, appName, "Please enter title");
        } else if (description.isEmpty()) {
            CommonUtil.errorAleart(this, appName, "Please enter description");
        } else if (price.isEmpty()) {
            CommonUtil.errorAleart(this, appName, "Please enter price");
        } else if (subjectId == 0) {
            CommonUtil.errorAleart(this, appName, "Please Select Subject");
        } else if (sprClass.getVisibility() == View.VISIBLE && selectedClassId() == 0) {
            CommonUtil.errorAleart(this, appName, "Please Select Class");
        } else if (selectedTopicId() == 0) {
            CommonUtil.errorAleart(this, appName, "Please Select Topic");
        } else if (etTopicOther.getVisibility() == View.VISIBLE && etTopicOther.getText().toString().trim().isEmpty()) {
            CommonUtil.errorAleart(this, appName, "Please enter topic");
        } else if (notesId == 0 && noteFile == null) {
            CommonUtil.errorAleart(this, appName, "Please choose the notes file");
        } else if (CommonUtil.isNetworkConnected(this)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("action", "addnotes");
            params.put("user_id", String.valueOf(userDTO.getId()));
            params.put("title", title);
            params.put("description", description);
            params.put("price", price);
            params.put("subjects_category_id", String.valueOf(subjectId));
            params.put("notes_class_id", String.valueOf(selectedClassId()));
            params.put("notes_topic_id", String.valueOf(selectedTopicId()));
            params.put("topic_other", etTopicOther.getVisibility() == View.VISIBLE ? etTopicOther.getText().toString().trim() : "");
            if (notesId != 0) {
                params.put("notes_id", String.valueOf(notesId));
            }
            if (noteFile != null) {
                ArrayList<File> files = new ArrayList<>();
                files.add(noteFile);
                CustomRequest.setFILE_PART_NAME("file");
                new RequestCall(this, params, null, this, SAVE_NOTES, files);
            } else {
                new RequestCall(this, params, null, this, SAVE_NOTES);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_FILE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            File copy = copyToCache(data.getData());
            if (copy != null) {
                noteFile = copy;
                tvFileName.setText(copy.getName());
            } else {
                Toast.makeText(this, "Can not read the selected file", Toast.LENGTH_LONG).show();
            }
        }
    }

    // the upload needs a real file: the picked document is copied into the cache folder
    private File copyToCache(Uri uri) {
        String name = uri.getLastPathSegment() != null ? uri.getLastPathSegment() : "notes_" + System.currentTimeMillis();
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            try {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0 && cursor.moveToFirst() && cursor.getString(index) != null) {
                    name = cursor.getString(index);
                }
            } finally {
                cursor.close();
            }
        }
        name = new File(name).getName();
        File file = new File(getCacheDir(), name);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onTaskComplete(String response, int requestCode) {
        if (response == null || response.length() == 0) {
            Toast.makeText(this, getString(R.string.invalid_response), Toast.LENGTH_LONG).show();
            return;
        }
        switch (requestCode) {
            case CATEGORY_LIST: {
                TeacherProfile tutorProfile = new Gson().fromJson(response, TeacherProfile.class);
                if (tutorProfile.isStatus()) {
                    profile = tutorProfile;
                }
                break;
            }
            case NOTES_DATA: {
                classesData = new Gson().fromJson(response, NotesDataDTO.class);
                ArrayList<String> classes = new ArrayList<>();
                classes.add("Select Class");
                if (classesData.isStatus() && classesData.getNotes_classes() != null) {
                    for (NotesDataDTO c : classesData.getNotes_classes()) {
                        classes.add(c.getName());
                    }
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item_selected, classes);
                adapter.setDropDownViewResource(R.layout.spinner_item);
                sprClass.setAdapter(adapter);
                selectEditedClass();
                break;
            }
            case NOTES_TOPICS: {
                topicsData = new Gson().fromJson(response, NotesDataDTO.class);
                topicNames = new ArrayList<>();
                topicNames.add("Select Topic");
                if (topicsData.getNotes_topics() != null) {
                    for (NotesDataDTO t : topicsData.getNotes_topics()) {
                        topicNames.add(t.getName());
                    }
                }
                topicAdapter = new ArrayAdapter<>(this, R.layout.list_item, R.id.product_name, topicNames);
                lvTopics.setAdapter(topicAdapter);
                selectEditedTopic();
                break;
            }
            case NOTES_DETAILS: {
                NotesDetailsDTO details = new Gson().fromJson(response, NotesDetailsDTO.class);
                if (details.isStatus() && details.getNote() != null) {
                    editedNote = details.getNote();
                    etTitle.setText(editedNote.getTitle());
                    etDescription.setText(editedNote.getDescription());
                    etPrice.setText(editedNote.getPrice());
                    if (editedNote.getSubject_name() != null) {
                        etCategory.setText(editedNote.getSubject_name());
                    }
                    if (subjectId == 0) {
                        subjectId = editedNote.getSubjects_category_id();
                    }
                    selectEditedClass();
                } else {
                    Toast.makeText(this, details.getMessage(), Toast.LENGTH_LONG).show();
                }
                break;
            }
            case SAVE_NOTES:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Toast.makeText(this, jsonObject.optString("message"), Toast.LENGTH_LONG).show();
                    if (jsonObject.getBoolean("status")) {
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    // when editing, show the class and topic the note already has
    private void selectEditedClass() {
        if (editedNote == null || classesData == null || classesData.getNotes_classes() == null) {
            return;
        }
        for (int i = 0; i < classesData.getNotes_classes().size(); i++) {
            if (classesData.getNotes_classes().get(i).getId() == editedNote.getNotes_class_id()) {
                sprClass.setSelection(i + 1);
                break;
            }
        }
    }

    private void selectEditedTopic() {
        if (editedNote == null || topicsData == null || topicsData.getNotes_topics() == null) {
            return;
        }
        for (NotesDataDTO topic : topicsData.getNotes_topics()) {
            if (topic.getId() == editedNote.getNotes_topic_id()) {
                etTopics.setText(topic.getName());
                checkOtherOption();
                if (editedNote.getTopic_other() != null) {
                    etTopicOther.setText(editedNote.getTopic_other());
                }
                break;
            }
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
}
