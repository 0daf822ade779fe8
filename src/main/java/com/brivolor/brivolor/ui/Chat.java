/*
 * Runs a chat screen between the signed-in user and a coach over a Firebase Realtime Database path
 * with one node per coach and user. Typed text is sent as a ChatModel under a freshly pushed key.
 * A picked JPEG is first uploaded to Firebase Storage, and its download URL is then pushed as a
 * ChatModel of its own. Messages the user sends and messages received reach the list the same way,
 * through the child listener, which appends each record to the list behind the adapter. That
 * listener is attached at the end of onCreate and removed in onDestroy through the shared
 * reference and listener fields.
 */
package com.brivolor.brivolor.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivolor.brivolor.R;
import com.brivolor.brivolor.adapters.chat;
import com.brivolor.brivolor.helperPage;
import com.brivolor.brivolor.models.ChatModel;
import com.brivolor.brivolor.userInfromation;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.util.ArrayList;
import java.util.Calendar;

public class Chat extends AppCompatActivity {

    private static final String TAG = "Chat";
    public static final String ANONYMOUS = "anonymous";
    private static final int RC_PHOTO_PICKER = 2;
    /**
     * Maximum characters in one text message, applied to the input box as a length filter.
     */
    public static final int DEFAULT_MSG_LENGTH_LIMIT = 1000;

    private String mUsername;

    //Firebase
    private FirebaseDatabase mFireBaseDatabase;
    /**
     * Points at /messages/<coachId>/<userId> and is used to push keys, write messages and listen
     * for them.
     */
    private DatabaseReference mMessagesDatabaseReference;
    private ChildEventListener mChildEventListener;
    private FirebaseStorage mFirebaseStorage;
    private StorageReference mChatPhotoStorageReference;
    private ProgressBar mProgressBar;

    // UI fields
    private RecyclerView mMessageListView;
    private ImageButton mPhotoPickerButton;
    private EditText mMessageEditText;
    private Button mSendButton;
    private chat chatAdapter;
    private TextView coachName;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat);

        mUsername = ANONYMOUS;

        // Initialize Firebase objects
        mFireBaseDatabase = FirebaseDatabase.getInstance();
        String coachId = helperPage.Companion.getCoachId();
        // The coach and user ids are read once here, so the path stays fixed for the life of this
        // screen even if those values change later.
        mMessagesDatabaseReference = mFireBaseDatabase.getReference("/messages/" + coachId+ "/" + userInfromation.Companion.getUserID());
        // Photos from every conversation share the ConversationImages folder, each under a key of
        // its own.
        mChatPhotoStorageReference = FirebaseStorage.getInstance().getReference().child("ConversationImages");

        // Initialize messages UI fields
        mMessageListView = findViewById(R.id.messageListView);
        mPhotoPickerButton = findViewById(R.id.photoPickerButton);
        mMessageEditText = findViewById(R.id.messageEditText);
        mSendButton = findViewById(R.id.sendButton);
        coachName = findViewById(R.id.message_tv_coach_name);
        progressBar = findViewById(R.id.progressBar);
        coachName.setText(helperPage.Companion.getCoachName());
        // Initialize message list and its adapter
        final ArrayList<ChatModel> friendlyMessages = new ArrayList<>();
        chatAdapter = new chat(this, friendlyMessages);
        mMessageListView.setAdapter(chatAdapter);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mMessageListView.setLayoutManager(mLayoutManager);

        mPhotoPickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without the permission a tap only asks for it; the chooser is started only from
                // the else branch, so the user taps again after granting.
                if (!checkPermissionForReadExtertalStorage()) {
                    try {
                        requestPermissionForReadExtertalStorage();
                    } catch (Exception e) {
                    }
                } else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/jpeg");
                    intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                    startActivityForResult(Intent.createChooser(intent, "Complete action using"), RC_PHOTO_PICKER);

                }
            }
        });

        mMessageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // If the text boxes has text, enable send button
                if (charSequence.toString().trim().length() > 0) {
                    mSendButton.setEnabled(true);
                } else {
                    mSendButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Typed or pasted text is cut off by the filter at 1000 characters.
        mMessageEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(DEFAULT_MSG_LENGTH_LIMIT)});
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // push() makes a unique, time-ordered key locally, with no network round trip; the
                // same key is stored inside the message and used as its child name.
                String key = mMessagesDatabaseReference.push().getKey();
                // Text messages pass null as the fourth argument, where photo messages pass the
                // download URL; the sender name is first and last name joined by one space, and
                // the time is Date.toString() in the device's zone.
                ChatModel chat = new ChatModel(key, mMessageEditText.getText().toString(), userInfromation.Companion.getUserFirstName()+ " " + userInfromation.Companion.getUserLastName(), null,helperPage.Companion.getCoachName(), helperPage.Companion.getCoachId(),userInfromation.Companion.getUserID(),  Calendar.getInstance().getTime().toString());
                // The written message is not added to the list here; it comes back through
                // onChildAdded like any other. Clearing the box then fires onTextChanged with
                // empty text, which disables the send button again.
                mMessagesDatabaseReference.child(key).setValue(chat);
                // Clear input box
                mMessageEditText.setText("");
            }
        });

        mChildEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                // Firebase calls this once for each message already stored when the listener
                // attaches and then once for each new one, in key order, so the list fills oldest
                // first.
                ChatModel chat = snapshot.getValue(ChatModel.class);
                friendlyMessages.add(chat);
                chatAdapter.notifyDataSetChanged();
                // Jumps to the newest message each time one arrives, including during the initial
                // load.
                mMessageListView.scrollToPosition(friendlyMessages.size()-1);
                // Hidden on the first message; with no stored messages this callback never runs
                // and the bar keeps its layout state.
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot snapshot) {

            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        };
        // Attaching last means the adapter, list and views used in the callback are all set up
        // before any message can arrive.
        mMessagesDatabaseReference.addChildEventListener(mChildEventListener);
    }

    @Override
    protected void onDestroy() {
        // The listener added in onCreate goes with this screen; a new one adds its own.
        mMessagesDatabaseReference.removeEventListener(mChildEventListener);
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than a cancel goes on to upload.
        if (requestCode == RC_PHOTO_PICKER && resultCode != RESULT_CANCELED && requestCode != 0) {
            Uri selectedImageUri = data.getData();
            // The object is named by a new push key and the picked URI's last path segment, so two
            // picks with the same last segment never write to the same storage object.
            final StorageReference photoRef = mChatPhotoStorageReference.child(mMessagesDatabaseReference.push().getKey() + "/" + selectedImageUri.getLastPathSegment());
            UploadTask uploadTask = photoRef.putFile(selectedImageUri);
            uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                @Override
                public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                    // Rethrowing the upload's exception fails the chained task, so onComplete sees
                    // an unsuccessful task and writes no message.
                    if (!task.isSuccessful()) {
                        throw task.getException();
                    }

                    // Continue with the task to get the download URL
                    return photoRef.getDownloadUrl();
                }
            }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                @Override
                public void onComplete(@NonNull Task<Uri> task) {
                    // The bar is hidden whether the upload and URL lookup succeeded or failed.
                    progressBar.setVisibility(View.INVISIBLE);
                    if (task.isSuccessful()) {
                        Uri downloadUri = task.getResult();
                        // A second push key names the database record; it is separate from the one
                        // that named the storage folder.
                        String key = mMessagesDatabaseReference.push().getKey();
                        ChatModel chat = new ChatModel(key, null, userInfromation.Companion.getUserFirstName()+ " " + userInfromation.Companion.getUserLastName(), downloadUri.toString(),helperPage.Companion.getCoachName(), helperPage.Companion.getCoachId(),userInfromation.Companion.getUserID(), Calendar.getInstance().getTime().toString());
                        // As with text, the new record reaches the list through onChildAdded.
                        mMessagesDatabaseReference.child(key).setValue(chat);
                    }
                }
            });
        }
    }

    /**
     * Reports whether READ_EXTERNAL_STORAGE is granted; the photo button checks this before each
     * chooser.
     */
    public boolean checkPermissionForReadExtertalStorage() {
        int result;
        // Runtime permission checks exist from API 23. Below that the permission is granted at
        // install, so this returns true and the picker opens at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            return result == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    public void requestPermissionForReadExtertalStorage() throws Exception {
        try {
            // Request code 1 identifies this request; the system shows the dialog asynchronously,
            // so this returns before the user answers.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);
        } catch (Exception e) {
            // The exception is logged and rethrown; the click listener catches and drops it, so
            // the tap then does nothing more.
            e.printStackTrace();
            throw e;
        }
    }
}
