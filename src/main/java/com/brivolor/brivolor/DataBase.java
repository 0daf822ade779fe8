/*
 * Keeps the app's local SQLite store: a user profile, a log of played exercise rounds, the user's
 * routines with a staging copy for editing, an exercise catalog linked to muscles and groups, and
 * ready-made routines. On first run CreateDataBase copies a bundled asset over the new file;
 * otherwise onCreate and onUpgrade build the ten tables from the schema strings. Catalog tables
 * are filled by clearing them and inserting rows keyed by server IDs, and the search queries join
 * them, with the literal "All" meaning no filter. Routine edits go into tempRoutineTable, copied
 * in from RoutineTable, and updateRoutineTableFromTempRoutine writes them back. Most methods open
 * a handle, close it, and return model lists or counts as strings.
 */
package com.brivolor.brivolor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import com.brivolor.brivolor.models.ExerciseHistoryBasedOnExerciseIDModel;
import com.brivolor.brivolor.models.ExerciseInfoForBarChart;
import com.brivolor.brivolor.models.RoutineDayCreateDayExerciseNamesModel;
import com.brivolor.brivolor.models.RoutineDayToPlayUserRoutineModel;
import com.brivolor.brivolor.models.RoutineDaysToPlayBrivolorRoutineModel;
import com.brivolor.brivolor.models.RoutineDaysToPlayModel;
import com.brivolor.brivolor.models.StartedExercisesOldResultFromSqliteModel;
import com.brivolor.brivolor.models.UserExerciseHistoryExercisesDetailsModel;
import com.brivolor.brivolor.models.exercisesInformationsWithImageModel;
import com.brivolor.brivolor.models.startedExerciseSavedResult;
import com.brivolor.brivolor.models.userInformationModel;
import com.brivolor.brivolor.models.userPersonalInfromationModel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The helper is built with DBName and Version, so SQLiteOpenHelper calls onCreate when the file is
 * new and onUpgrade when the stored version is lower than Version. Most methods take a handle
 * through getReadableDatabase or getWritableDatabase and close it before returning, so no
 * connection is kept between calls.
 */
@SuppressWarnings("ALL")
public class DataBase extends SQLiteOpenHelper {
    /**
     * Needed after construction for the asset manager, the database path and the package data
     * folder used by CreateDataBase, copyDBFromResource and copyDataBase.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private final Context myContext;
    /**
     * Every Log.d call in this class uses this tag, the simple class name.
     */
    public static final String TAG = DataBase.class.getSimpleName();

    //database informations
    public static final String DBName = "brivolor_client.db";
    /**
     * Raising this number makes SQLiteOpenHelper run onUpgrade on an existing file, which drops
     * all ten tables and recreates them empty, so every stored row is lost on that change.
     */
    public static final int Version = 3;
    /**
     * CreateDataBase and copyDBFromResource set this to the databases folder. checkDataBase and
     * copyDataBase put it in front of DBName.
     */
    String DB_PATH = null;

    //create user table
    public static final String userTable =
            "CREATE TABLE " + " userTable (" +
                    "userID" + " TEXT," +
                    "userFirstName" + " TEXT," +
                    "userLastName" + " TEXT," +
                    "userPhoneNumber" + " TEXT," +
                    "userEmail" + " TEXT," +
                    "userGender" + " TEXT," +
                    "userAge" + " TEXT," +
                    "UserCountry" + " TEXT," +
                    "UserCity" + " TEXT," +
                    "UserLat" + " TEXT," +
                    "UserLong" + " TEXT," +
                    "userShareInformation" + " TEXT DEFAULT 1," +
                    "userImage" + " BLOB," +
                    "pushNotification" + " TEXT DEFAULT 1," +
                    "metric" + " TEXT DEFAULT 'Kg-Cm');";


    //create PlayedExercises table
    public static final String PlayedExercises =
            "CREATE TABLE " + " PlayedExercises (" +
                    "PlayedExercisesID" + " INTEGER PRIMARY KEY," +
                    "userID" + " TEXT," +
                    "ExerciseID" + " TEXT," +
                    "ExerciseName" + " TEXT," +
                    "ExerciseWeight" + " TEXT," +
                    "ExerciseRepetition" + " TEXT," +
                    "ExerciseDuration" + " TEXT," +
                    "ExerciseType" + " TEXT," +
                    "ExerciseTime" + " TEXT," +
                    "ExerciseFeedback" + " TEXT," +
                    "ExerciseComment" + " TEXT," +
                    "ExerciseRound" + " TEXT," +
                    "trainingOrder" + " TEXT," +
                    "ExerciseDate" + " TEXT," +
                    "groupNumber" + " TEXT," +
                    "TrainingTime" + " TEXT);";


    //create RoutineTable table
    public static final String RoutineTable =
            "CREATE TABLE  RoutineTable (" +
                    "RoutineNameID INTEGER PRIMARY KEY," +
                    "RoutineName TEXT," +
                    "userID TEXT," +
                    "trainingOrder TEXT," +
                    "ExerciseID" + " TEXT," +
                    "ExerciseName" + " TEXT," +
                    "ExerciseRepetition" + " TEXT," +
                    "ExerciseDuration" + " TEXT," +
                    "ExerciseType" + " TEXT," +
                    "ExerciseRound" + " TEXT," +
                    "groupNumber" + " TEXT," +
                    "ExerciseImage" + " TEXT," +
                    "createdDate" + " TEXT);";

    //tempRoutineTable
    public static final String tempRoutineTable =
            "CREATE TABLE  tempRoutineTable (" +
                    "RoutineNameID INTEGER PRIMARY KEY," +
                    "RoutineName TEXT," +
                    "userID TEXT," +
                    "trainingOrder TEXT," +
                    "ExerciseID" + " TEXT," +
                    "ExerciseName" + " TEXT," +
                    "ExerciseRepetition" + " TEXT," +
                    "ExerciseDuration" + " TEXT," +
                    "ExerciseType" + " TEXT," +
                    "ExerciseRound" + " TEXT," +
                    "groupNumber" + " TEXT," +
                    "ExerciseImage" + " TEXT," +
                    "createdDate" + " TEXT);";


    //create AllExercisesDb table
    public static final String AllExercisesDb =
            "CREATE TABLE " + " AllExercisesDb (" +
                    "AllExercisesID" + " INTEGER PRIMARY KEY," +
                    "CoachID" + " TEXT," +
                    "ExerciseNamesID" + " TEXT," +
                    "ExerciseName" + " TEXT," +
                    "ExerciseInformation" + " TEXT," +
                    "ExerciseImage" + " TEXT," +
                    "ExercisesType" + " TEXT," +
                    "isPremium" + " TEXT);";


    //create muscles table
    public static final String muscles =
            "CREATE TABLE " + " muscles (" +
                    "muscleID" + " INTEGER PRIMARY KEY," +
                    "ServerMuscleID" + " TEXT," +
                    "musclesName" + " TEXT);";

    //create ExerciseToMuscle
    public static final String ExerciseToMuscle =
            "CREATE TABLE " + " ExerciseToMuscle (" +
                    "ExerciseToMuscleID" + " INTEGER PRIMARY KEY," +
                    "ServerExerciseToMuscleID" + " TEXT," +
                    "ExerciseID" + " TEXT," +
                    "MuscleID" + " TEXT);";

    //create ExerciseGroup Table
    public static final String ExerciseGroup =
            "CREATE TABLE " + " ExerciseGroup (" +
                    "ExerciseGroupID" + " INTEGER PRIMARY KEY," +
                    "ServerExerciseGroupID" + " TEXT," +
                    "exerciseGroup" + " TEXT);";


    //create ExerciseGroupToExerciseName table
    public static final String ExerciseGroupToExerciseName =
            "CREATE TABLE " + " ExerciseGroupToExerciseName (" +
                    "ExerciseGroupToExerciseNameID" + " INTEGER PRIMARY KEY," +
                    "ServerExGroupToExerciseNameID" + " TEXT," +
                    "ExerciseID" + " TEXT," +
                    "exerciseGroupID" + " TEXT);";


    //create BrivolorRoutineTable table
    public static final String BrivolorRoutineTable =
            "CREATE TABLE  BrivolorRoutineTable (" +
                    "BrivolorRoutineDaysID INTEGER PRIMARY KEY," +
                    "RoutineName TEXT," +
                    "trainingOrder TEXT," +
                    "ExerciseID" + " TEXT," +
                    "ExerciseName" + " TEXT," +
                    "ExerciseRepetition" + " TEXT," +
                    "ExerciseDuration" + " TEXT," +
                    "ExerciseType" + " TEXT," +
                    "ExerciseRound" + " TEXT," +
                    "groupNumber" + " TEXT," +
                    "ExerciseImage" + " TEXT," +
                    "createdDate" + " TEXT," +
                    "RoutineImage" + " TEXT);";



    /**
     * Passes DBName, a null cursor factory and Version to SQLiteOpenHelper; the file itself is
     * opened only on the first getReadableDatabase or getWritableDatabase call.
     */
    public DataBase(Context context) {
        super(context, DBName, null, Version);
        this.myContext = context;
    }

    /**
     * Installs the bundled database on first run. DB_PATH must be set before checkDataBase runs,
     * because that method builds the file path from it. When no openable file exists, the helper
     * is made to create one, and copyDataBase then overwrites it byte for byte with the asset. An
     * IOException during the copy is turned into an unchecked Error.
     */
    public void CreateDataBase() {
        // getParent returns the databases folder without a trailing separator, so "/" is added
        // here and DBName is appended later by checkDataBase and copyDataBase.
        DB_PATH = myContext.getDatabasePath(DBName).getParent() + "/";
        boolean dbExist = checkDataBase();
        if (!dbExist) {
            // Called only for its side effect: opening through the helper creates the file and the
            // databases folder, which FileOutputStream in copyDataBase needs to exist. The
            // returned handle is not kept.
            this.getReadableDatabase();
            try {
                copyDataBase();
            } catch (IOException e) {
                throw new Error("Error copying database");
            }
        }
    }


    /**
     * Reports whether a file at DB_PATH + DBName opens as SQLite in read-only mode. A missing or
     * unreadable file throws SQLiteException, which is swallowed, leaving checkDB null and the
     * result false.
     */
    private boolean checkDataBase() {

        SQLiteDatabase checkDB = null;
        try {
            String DB_Path = DB_PATH + DBName;
            checkDB = SQLiteDatabase.openDatabase(DB_Path, null, SQLiteDatabase.OPEN_READONLY);

        } catch (SQLiteException e) {

            //database doesn't exist yet.

        }

        // The probe connection is closed at once, so the check leaves no handle open before the
        // helper opens its own.
        if (checkDB != null) {
            checkDB.close();
        }

        return checkDB != null;
    }


    /**
     * Copies the database asset named DBName to DB_PATH + DBName
     * by transferring the byte stream.
     */
    public void copyDBFromResource() {
        InputStream inputStream;
        OutputStream outStream;
        String dbFilePath;
        // JELLY_BEAN_MR2 is API 18. From there on the folder comes from dataDir; on older releases
        // it is built from the package name under /data/data. Either way DB_PATH is overwritten,
        // which also changes the path checkDataBase and copyDataBase use afterwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            DB_PATH = myContext.getApplicationInfo().dataDir + "/databases/";
        } else {
            DB_PATH = "/data/data/" + myContext.getPackageName() + "/databases/";
        }


        dbFilePath = DB_PATH + DBName;


        try {
            inputStream = myContext.getAssets().open(DBName);
            // FileOutputStream truncates an existing file, so this always replaces the current
            // database; nothing checks whether one is there. If the databases folder does not
            // exist the open fails with an IOException, which becomes an Error below.
            outStream = new FileOutputStream(dbFilePath);
            // transfer bytes from the inputFile to the outputFile
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, ending the loop, and each pass writes only the
            // bytes actually read: a final read of 300 bytes writes 300, not the whole 1024-byte
            // buffer.
            while ((length = inputStream.read(buffer)) > 0) {
                outStream.write(buffer, 0, length);
            }
            // Close the streams
            outStream.flush();
            outStream.close();
            inputStream.close();
        } catch (IOException e) {
            throw new Error("Problem copying database from resource file.");
        }
    }


    /**
     * Same byte copy as copyDBFromResource, but it uses DB_PATH as set by CreateDataBase and lets
     * an IOException reach the caller, where CreateDataBase turns it into an Error. It runs only
     * after the helper has created the target file.
     */
    private void copyDataBase() throws IOException {

        //Open your local db as the input stream
        InputStream myInput = myContext.getAssets().open(DBName);

        // Open the empty db as the output stream
        String outFileName = DB_PATH + DBName;

        // Opening the output truncates the file the helper just created, so the tables onCreate
        // made there are replaced by the asset's contents.
        OutputStream myOutput = new FileOutputStream(outFileName);

        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        //Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    /**
     * Runs once for a new file and creates the ten tables in the order listed. A SQLException from
     * any statement is printed and ends the sequence, so the tables listed after the failing one
     * are not created in that run.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "Create application database");

        try {
            db.execSQL(userTable);
            db.execSQL(PlayedExercises);
            db.execSQL(RoutineTable);
            db.execSQL(AllExercisesDb);
            db.execSQL(muscles);
            db.execSQL(ExerciseToMuscle);
            db.execSQL(ExerciseGroup);
            db.execSQL(ExerciseGroupToExerciseName);
            db.execSQL(tempRoutineTable);
            db.execSQL(BrivolorRoutineTable);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * The stored and new version numbers are not looked at: any upgrade drops every table and
     * rebuilds the current schema empty, with no migration of rows. IF EXISTS lets a table that
     * was never created be skipped without an error.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        db.execSQL("DROP Table If Exists userTable");
        db.execSQL("DROP Table If Exists PlayedExercises");
        db.execSQL("DROP Table If Exists RoutineTable");
        db.execSQL("DROP Table If Exists AllExercisesDb");
        db.execSQL("DROP Table If Exists muscles");
        db.execSQL("DROP Table If Exists ExerciseToMuscle");
        db.execSQL("DROP Table If Exists ExerciseGroup");
        db.execSQL("DROP Table If Exists ExerciseGroupToExerciseName");
        db.execSQL("DROP Table If Exists tempRoutineTable");
        db.execSQL("DROP Table If Exists BrivolorRoutineTable");

        // Rebuilding goes through onCreate, so a schema change made in the CREATE strings reaches
        // upgraded installs here.
        onCreate(db);

    }

    //delete all sqlite table records
    public void deleteAll() {
        // A delete with a null where clause removes every row, so all ten tables end up empty
        // while their schema stays.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("userTable", null, null);
        db.delete("PlayedExercises", null, null);
        db.delete("RoutineTable", null, null);
        db.delete("AllExercisesDb", null, null);
        db.delete("muscles", null, null);
        db.delete("ExerciseToMuscle", null, null);
        db.delete("ExerciseGroup", null, null);
        db.delete("ExerciseGroupToExerciseName", null, null);
        db.delete("tempRoutineTable", null, null);
        db.delete("BrivolorRoutineTable", null, null);
        db.close();
    }

    //logout delete user related sqlite table records
    public void logout() {
        // The catalog tables and BrivolorRoutineTable, none of which has a userID column, are kept.
        SQLiteDatabase db = this.getWritableDatabase();
        // After these deletes getUserId returns "" until a profile row is inserted again, and both
        // routine tables and the played history are empty.
        db.delete("userTable", null, null);
        db.delete("PlayedExercises", null, null);
        db.delete("RoutineTable", null, null);
        db.delete("tempRoutineTable", null, null);
        db.close();
    }


    //create usertable
    public void createUserTable() {
        // The CREATE string has no IF NOT EXISTS, so calling this while userTable exists makes
        // execSQL throw; unlike createPlayedExercisesTable, nothing here catches it.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(userTable);
    }

    //return user profile ID
    public String getUserId() {
        // The default "" is returned when userTable has no row. With several rows only the first
        // row the cursor delivers is read.
        String UserID = "";
        SQLiteDatabase db = this.getReadableDatabase();
        // The column is aliased to id so getColumnIndex can find it under that name.
        String q = "Select userID as id from userTable";
        Cursor c = db.rawQuery(q, null);
        if (c.moveToFirst()) {
            UserID = c.getString(c.getColumnIndex("id"));
        }

        c.close();
        db.close();
        return UserID;
    }


    /**
     * Always inserts a new row and never updates one, so a second call leaves two profile rows and
     * getUserId then reads whichever the cursor returns first. Columns not given here take the
     * schema defaults: userShareInformation and pushNotification "1", metric "Kg-Cm", the rest
     * NULL.
     */
    public void addUserInfo(String userID, String userFirstName, String userLastName, String userPhoneNumber, String userEmail) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cValue = new ContentValues();

        cValue.put("userID", userID);
        cValue.put("userFirstName", userFirstName);
        cValue.put("userLastName", userLastName);
        cValue.put("userPhoneNumber", userPhoneNumber);
        cValue.put("userEmail", userEmail);

        db.insert("userTable", null, cValue);
        db.close();

        Log.d(TAG, "User Information Updated");
    }

    /**
     * Changes the profile row whose userID matches; if none matches, nothing changes and no error
     * is raised. The image bytes go into the userImage BLOB, and a null array stores NULL, which
     * getUserPersonalInfo replaces with the camera placeholder. UserCountry and the coordinates
     * are written only by updateUserPersonalInfo.
     */
    public void updateUserTabls(String userID, String userFirstName, String userLastName, String userPhoneNumber, String userCityName, String userMail, String userGender, String userAge, byte[] userImage) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cValue = new ContentValues();

        cValue.put("userFirstName", userFirstName);
        cValue.put("userLastName", userLastName);
        cValue.put("userPhoneNumber", userPhoneNumber);
        cValue.put("userEmail", userMail);
        cValue.put("UserCity", userCityName);
        cValue.put("userGender", userGender);
        cValue.put("userAge", userAge);
        cValue.put("userImage", userImage);
        // The where clause binds userID as a parameter, so the value is matched literally rather
        // than parsed as SQL.
        db.update("userTable", cValue, "userID=?", new String[]{userID});

        Log.d(TAG, "Personal Information Updated");
        db.close();
    }


    /**
     * Inserts like addUserInfo, so a repeat call adds another row. The location argument is stored
     * in UserCity, and userShareInformation is written explicitly, so the schema default applies
     * only to pushNotification and metric.
     */
    public void emailsignInAddUser(String userID, String userFirstName, String userLastName, String userPhoneNumber, String userEmail, String userFacebookName, String userGender, String userLocation, String userShareInformation) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cValue = new ContentValues();

        cValue.put("userID", userID);
        cValue.put("userFirstName", userFirstName);
        cValue.put("userLastName", userLastName);
        cValue.put("userPhoneNumber", userPhoneNumber);
        cValue.put("userEmail", userEmail);
        cValue.put("userGender", userGender);
        cValue.put("UserCity", userLocation);
        cValue.put("userShareInformation", userShareInformation);


        db.insert("userTable", null, cValue);
        db.close();

        Log.d(TAG, "Personal Information Updated");
    }

    //return userTable rows as profile
    public ArrayList<userPersonalInfromationModel> getUserPersonalInfo(Context context) {
        // Builds one model per userTable row, in the column order of the SELECT, which the
        // constructor relies on; empty list when no profile is stored.
        ArrayList<userPersonalInfromationModel> userInfo = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        // ifnull turns missing gender, age and city into "", so the model gets empty strings
        // rather than null for those three; names, phone, email and the three settings are passed
        // as stored.
        String q1 = "Select userFirstName,userLastName,userPhoneNumber,userEmail,ifnull(userGender,''),ifnull(userAge,''),ifnull(UserCity,''),userImage,userShareInformation,pushNotification,metric from userTable ";
        Cursor c = db.rawQuery(q1, null);
        if (c.moveToFirst()) {

            do {
                Bitmap userImage;
                // Column 7 is the userImage BLOB and must be read with getBlob; getString does not
                // return image bytes.
                byte[] iamge = c.getBlob(7);

                // Stored bytes are decoded directly; without any, the camera_picture drawable from
                // the given context is decoded, so each model carries a bitmap unless the stored
                // bytes cannot be decoded.
                if (iamge != null) {
                    userImage = BitmapFactory.decodeByteArray(iamge, 0, iamge.length);
                } else {
                    userImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.camera_picture);

                }

                userPersonalInfromationModel userPersonal = new userPersonalInfromationModel(c.getString(0),
                        c.getString(1),
                        c.getString(2),
                        c.getString(3),
                        c.getString(4),
                        c.getString(5),
                        c.getString(6),
                        userImage,
                        c.getString(8),
                        c.getString(9),
                        c.getString(10)

                );
                userInfo.add(userPersonal);

            } while (c.moveToNext());

        }
        c.close();
        db.close();


        return userInfo;

    }


    /**
     * Adds the two settings columns to a userTable created before they existed. The current CREATE
     * string already has both, and SQLite rejects ADD COLUMN for a column that exists, so on such
     * a table the first execSQL throws. The defaults match those in the CREATE string.
     */
    public void addPushNotificationAndMetic() {
        SQLiteDatabase db = this.getReadableDatabase();
        String q = "ALTER TABLE userTable ADD COLUMN pushNotification TEXT DEFAULT 1";
        db.execSQL(q);
        String q1 = "ALTER TABLE userTable ADD COLUMN metric TEXT DEFAULT 'Kg-Cm'";
        db.execSQL(q1);

        db.close();
    }

    /**
     * Writes the three settings together on the row with the given userID; each value is stored as
     * passed, for example metric "Kg-Cm".
     */
    public void changeProfileSetting(String userID, String userShareInformation, String metric, String pushNotification) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cValue = new ContentValues();
        cValue.put("metric", metric);
        cValue.put("userShareInformation", userShareInformation);
        cValue.put("pushNotification", pushNotification);

        db.update("userTable", cValue, "userID=?", new String[]{userID});


        Log.d(TAG, "Personal Information Updated");

        db.close();
    }


    /**
     * A SQLException, such as the one for a table that already exists, is logged and swallowed
     * here, so calling this with the table present only produces a log line.
     */
    public void createPlayedExercisesTable() {
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            db.execSQL(PlayedExercises);
            Log.d(TAG, "PlayedExercises Created");
        } catch (SQLException e) {
            Log.d(TAG, e.toString());
            e.printStackTrace();
        }
        db.close();
    }

    /**
     * Counts distinct groupNumber values, not rows: rounds stored with group numbers 1, 1, 1 and 2
     * give "2". Rows whose groupNumber is NULL are not counted. The count is read as text.
     */
    public String playedExercisesNumber() {
        String PlayedExercisesNumberInTable = "0";

        SQLiteDatabase db = this.getReadableDatabase();
        String q = "Select  count (DISTINCT groupNumber)  from PlayedExercises";

        Cursor c = db.rawQuery(q, null);
        if (c.moveToFirst()) {
            PlayedExercisesNumberInTable = c.getString(0);
        }

        c.close();
        db.close();
        return PlayedExercisesNumberInTable;
    }


    /**
     * Adds one played round per call. TrainingTime is left NULL; saveTrainingTime later fills
     * every row still NULL, so only rounds inserted before that call receive its time.
     */
    public void insertExercises(String userID, String ExerciseID, String ExerciseName,
                                String ExerciseWeight, String ExerciseRepetition, String ExerciseDuration,
                                String ExerciseType, String ExerciseTime, String ExerciseFeedback,
                                String ExerciseComment, String ExerciseRound, String trainingOrder,
                                String ExerciseDate,
                                String groupNumber) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cValue = new ContentValues();

        cValue.put("userID", userID);
        cValue.put("ExerciseID", ExerciseID);
        cValue.put("ExerciseName", ExerciseName);
        cValue.put("ExerciseWeight", ExerciseWeight);
        cValue.put("ExerciseRepetition", ExerciseRepetition);
        cValue.put("ExerciseDuration", ExerciseDuration);
        cValue.put("ExerciseType", ExerciseType);
        cValue.put("ExerciseTime", ExerciseTime);
        cValue.put("ExerciseFeedback", ExerciseFeedback);
        cValue.put("ExerciseComment", ExerciseComment);
        cValue.put("ExerciseRound", ExerciseRound);
        cValue.put("trainingOrder", trainingOrder);
        cValue.put("ExerciseDate", ExerciseDate);
        cValue.put("groupNumber", groupNumber);

        db.insert("PlayedExercises", null, cValue);
        db.close();

        Log.d(TAG, "exercises inserted");

    }


    public void deleteExercises() {

        SQLiteDatabase db = this.getWritableDatabase();
        // Removes the played rounds of every user, not only the current one.
        db.delete("PlayedExercises", null, null);
        db.close();


    }

    /**
     * Matches on date(ExerciseDate), which SQLite renders as YYYY-MM-DD, so a stored value with a
     * time part still matches its day, and the argument must use that same form to match anything.
     */
    public void deleteExercisesDay(String date) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("PlayedExercises", "date(ExerciseDate)= ?", new String[]{date});
        db.close();


    }


    /**
     * Every round sharing the group number is deleted, so one call removes all rounds of that
     * logged exercise, on any date where that number appears.
     */
    public void deleteOneExercise(String GroupNumber) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("PlayedExercises", "groupNumber= ?", new String[]{GroupNumber});
        db.close();


    }

    /**
     * Returns null when the query yields no row or the first row's blob is NULL; otherwise the
     * bytes are decoded to a bitmap.
     */
    public Bitmap getImage() {
        Bitmap image = null;
        byte[] imageBlob;
        SQLiteDatabase db = this.getReadableDatabase();
        String q1 = "Select CoachImage as image from CoachesTable";
        Cursor c = db.rawQuery(q1, null);
        if (c.moveToFirst()) {
            imageBlob = c.getBlob(0);
            if (imageBlob != null) {
                image = BitmapFactory.decodeByteArray(imageBlob, 0, imageBlob.length);
            }
        }

        c.close();
        db.close();
        return image;
    }


    /**
     * Stamps the given timer text on every PlayedExercises row whose TrainingTime is still NULL,
     * whatever its user or date. For example, three rounds just inserted by insertExercises and
     * "00:45:10" given: all three receive it, while rows from insertPreviousExerciseFromServer
     * that already carry a time keep theirs.
     */
    public void saveTrainingTime(String TimerTime) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cValue = new ContentValues();
        cValue.put("TrainingTime", TimerTime);
        db.update("PlayedExercises", cValue, "TrainingTime" + " is null", null);
        db.close();

        Log.d(TAG, "training time Updated");
    }

    /**
     * Returns the rounds of one exercise from the most recent day it was played; empty list when
     * it was never played.
     */
    public ArrayList oldResult(String exerciseId) {
        ArrayList oldResult = new ArrayList();
        oldResult.clear();
        SQLiteDatabase db = this.getReadableDatabase();
        // The subquery finds the latest date(ExerciseDate) for this exercise and the outer query
        // keeps only its rows on that day, sorted by ExerciseRound: rounds logged on two different
        // days return only the later day's rounds.
        String q1 = "Select ExerciseName,ExerciseWeight,ExerciseRepetition,ExerciseDuration,ExerciseTime,ExerciseFeedback,ExerciseComment,ExerciseRound,date(ExerciseDate)  from PlayedExercises " +
                "where ExerciseID=? " +
                "and date(ExerciseDate)= (SELECT DISTINCT MAX(date(ExerciseDate)) from PlayedExercises where  ExerciseID=?) ORDER BY ExerciseRound";
        // The same exercise ID is bound twice, once for the outer filter and once for the
        // subquery, matching the two placeholders in order.
        Cursor c = db.rawQuery(q1, new String[]{String.valueOf(exerciseId), String.valueOf(exerciseId)});
        if (c.moveToFirst()) {

            do {

                StartedExercisesOldResultFromSqliteModel oldResultModel = new StartedExercisesOldResultFromSqliteModel(c.getString(0),
                        c.getString(1),
                        c.getString(2),
                        c.getString(3),
                        c.getString(4),
                        c.getString(5),
                        c.getString(6),
                        c.getString(7),
                        c.getString(8));


                oldResult.add(oldResultModel);


            } while (c.moveToNext());

        }
        c.close();
        db.close();

        return oldResult;

    }


    /**
     * Returns played rounds between two dates, optionally limited to one muscle name, with "All"
     * as the wildcard; one model per result row.
     */
    public ArrayList SearchExerciseHistory(String startDate, String endDate, String MuscleName) {
        ArrayList information = new ArrayList();
        information.clear();

        SQLiteDatabase db = this.getReadableDatabase();
        // The inner join keeps only played rows whose ExerciseID exists in the catalog, which
        // supplies the image. Through the left joins a row appears once per muscle linked to the
        // exercise, and with no link once, with "" as muscle name. BETWEEN includes both the start
        // and the end date.
        String q1 = "Select PlayedExercises.ExerciseID," +
                "PlayedExercises.ExerciseName," +
                "PlayedExercises.ExerciseWeight," +
                "PlayedExercises.ExerciseRepetition," +
                "PlayedExercises.ExerciseDuration," +
                "PlayedExercises.ExerciseTime," +
                "PlayedExercises.ExerciseFeedback," +
                "PlayedExercises.ExerciseRound," +
                "PlayedExercises.trainingOrder," +
                "date(PlayedExercises.ExerciseDate)," +
                "AllExercisesDb.ExerciseImage," +
                "PlayedExercises.ExerciseType," +
                "IFNULL(muscles.musclesName,'')," +
                "PlayedExercises.groupNumber," +
                "IFNULL(PlayedExercises.TrainingTime,'') from PlayedExercises " +
                "INNER JOIN AllExercisesDb on AllExercisesDb.ExerciseNamesID = PlayedExercises.ExerciseID " +
                "left join ExerciseToMuscle on ExerciseToMuscle.ExerciseID = PlayedExercises.ExerciseID " +
                "left join muscles on muscles.ServerMuscleID =ExerciseToMuscle.MuscleID " +
                "where date(ExerciseDate) between ? and ?";
        // The muscle condition is appended only for names other than "All", and the ORDER BY is
        // appended after it in both branches because it must come last in the statement.
        if (MuscleName.equals("All")) {
            q1 += " order by  date(PlayedExercises.ExerciseDate),PlayedExercises.trainingOrder,PlayedExercises.ExerciseRound";
            Cursor c = db.rawQuery(q1, new String[]{String.valueOf(startDate), String.valueOf(endDate)});
            if (c.moveToFirst()) {
                do {
                    UserExerciseHistoryExercisesDetailsModel exerciseInformations = new UserExerciseHistoryExercisesDetailsModel(c.getString(0),
                            c.getString(1),
                            c.getString(2),
                            c.getString(3),
                            c.getString(4),
                            c.getString(5),
                            c.getString(6),
                            c.getString(7),
                            c.getString(8),
                            c.getString(9),
                            c.getString(10),
                            c.getString(11),
                            c.getString(12),
                            c.getString(13),
                            c.getString(14)


                    );


                    information.add(exerciseInformations);


                } while (c.moveToNext());

            }
            c.close();
            db.close();
        } else {
            q1 += " and muscles.musclesName= ?" + " order by  date(PlayedExercises.ExerciseDate),PlayedExercises.trainingOrder,PlayedExercises.ExerciseRound";

            // The third argument binds the muscle placeholder that only this branch adds; the
            // first two stay the start and end dates.
            Cursor c = db.rawQuery(q1, new String[]{String.valueOf(startDate), String.valueOf(endDate), MuscleName});
            if (c.moveToFirst()) {

                do {
                    UserExerciseHistoryExercisesDetailsModel exerciseInformations = new UserExerciseHistoryExercisesDetailsModel(c.getString(0),
                            c.getString(1),
                            c.getString(2),
                            c.getString(3),
                            c.getString(4),
                            c.getString(5),
                            c.getString(6),
                            c.getString(7),
                            c.getString(8),
                            c.getString(9),
                            c.getString(10),
                            c.getString(11),
                            c.getString(12),
                            c.getString(13),
                            c.getString(14)


                    );


                    information.add(exerciseInformations);


                } while (c.moveToNext());

            }
            c.close();
            db.close();

        }


        return information;

    }

    /**
     * Same joins as SearchExerciseHistory, filtered by one exercise without a date range, and with
     * ExerciseComment added, giving 16 columns in the order the model takes them.
     */
    public ArrayList ExerciseHistoryBasedOnId(String exerciseId) {
        ArrayList information = new ArrayList();
        information.clear();

        SQLiteDatabase db = this.getReadableDatabase();
        String q1 = "Select PlayedExercises.ExerciseID," +
                "PlayedExercises.ExerciseName," +
                "PlayedExercises.ExerciseWeight," +
                "PlayedExercises.ExerciseRepetition," +
                "PlayedExercises.ExerciseDuration," +
                "PlayedExercises.ExerciseTime," +
                "PlayedExercises.ExerciseFeedback," +
                "PlayedExercises.ExerciseRound," +
                "PlayedExercises.trainingOrder," +
                "date(PlayedExercises.ExerciseDate)," +
                "AllExercisesDb.ExerciseImage," +
                "PlayedExercises.ExerciseType," +
                "IFNULL(muscles.musclesName,'')," +
                "PlayedExercises.groupNumber," +
                "PlayedExercises.ExerciseComment," +
                "IFNULL(TrainingTime,'') from PlayedExercises " +
                " INNER JOIN AllExercisesDb on AllExercisesDb.ExerciseNamesID = PlayedExercises.ExerciseID " +
                "left join ExerciseToMuscle on ExerciseToMuscle.ExerciseID = PlayedExercises.ExerciseID " +
                "left join muscles on muscles.ServerMuscleID =ExerciseToMuscle.MuscleID " +
                "where  PlayedExercises.ExerciseID=?";

        // GROUP BY rowid folds the copies made by several muscle links back to one result per
        // played row, whose muscle name then comes from one of the linked rows. The order runs by
        // day, then group number, training order and round.
        q1 += " group by PlayedExercises.rowid order by  date(PlayedExercises.ExerciseDate),PlayedExercises.groupNumber,PlayedExercises.trainingOrder,PlayedExercises.ExerciseRound";
        Cursor c = db.rawQuery(q1, new String[]{String.valueOf(exerciseId)});
        if (c.moveToFirst()) {
            do {
                ExerciseHistoryBasedOnExerciseIDModel exerciseInformations = new ExerciseHistoryBasedOnExerciseIDModel(c.getString(0),
                        c.getString(1),
                        c.getString(2),
                        c.getString(3),
                        c.getString(4),
                        c.getString(5),
                        c.getString(6),
                        c.getString(7),
                        c.getString(8),
                        c.getString(9),
                        c.getString(10),
                        c.getString(11),
                        c.getString(12),
                        c.getString(13),
                        c.getString(14),
                        c.getString(15)


                );


                information.add(exerciseInformations);


            } while (c.moveToNext());

        }
        c.close();
        db.close();


        return information;

    }


    /**
     * Like createPlayedExercisesTable, an existing table only produces a logged SQLException.
     */
    public void createRoutineTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.execSQL(RoutineTable);
            Log.d(TAG, "Routine Table Created");
        } catch (SQLException e) {
            Log.d(TAG, e.toString());
            e.printStackTrace();
        }
        db.close();
    }


    /**
     * Writes to tempRoutineTable, the staging copy; RoutineTable changes only when
     * updateRoutineTableFromTempRoutine copies the staged rows back. Each call adds one row, so an
     * exercise with several rounds is stored as several rows with the same trainingOrder and
     * groupNumber.
     */
    public void addExercisesToRoutine(String routineName, String userID, String ExerciseID, String ExerciseName,
                                      String ExerciseRepetition,
                                      String ExerciseDuration,
                                      String ExerciseType,
                                      String ExerciseRound,
                                      String trainingOrder,
                                      String groupNumber,
                                      String ImageName,
                                      String createdDate) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cValue = new ContentValues();

        cValue.put("RoutineName", routineName);
        cValue.put("userID", userID);
        cValue.put("trainingOrder", trainingOrder);
        cValue.put("ExerciseID", ExerciseID);
        cValue.put("ExerciseName", ExerciseName);
        cValue.put("ExerciseRepetition", ExerciseRepetition);
        cValue.put("ExerciseDuration", ExerciseDuration);
        cValue.put("ExerciseType", ExerciseType);
        cValue.put("ExerciseRound", ExerciseRound);
        cValue.put("groupNumber", groupNumber);
        cValue.put("ExerciseImage", ImageName);
        cValue.put("createdDate", createdDate);

        db.insert("tempRoutineTable", null, cValue);
        db.close();

        Log.d(TAG, "tempRoutineTable exercises inserted");

    }


    /**
     * Works directly on RoutineTable, not the staging table, and removes every row of that
     * exercise in that group of that routine, so all its rounds go together.
     */
    public void DeleteExercise(String RoutineName, String ID, String groupNumber) {

        SQLiteDatabase db = this.getWritableDatabase();
        String q = "DELETE FROM RoutineTable WHERE ExerciseID=?" + " and groupNumber=?"
                + " and RoutineName=?";
        db.execSQL(q, new Object[]{ID, groupNumber, RoutineName});
        db.close();


    }


    //return the exercises of a routine from tempRoutineTable
    public ArrayList allAddedExercisesForRoutine(String routineName) {
        ArrayList information = new ArrayList();

        SQLiteDatabase db = this.getReadableDatabase();
        // DISTINCT over columns that leave out repetition, duration and round collapses the round
        // rows of one exercise into one entry: three rows that differ only in ExerciseRound give a
        // single model. CAST sorts numerically, so order "10" comes after "9", not after "1".
        String q1 = "Select DISTINCT RoutineName," +
                "userID," +
                "trainingOrder," +
                "ExerciseID," +
                "ExerciseName," +
                "ExerciseType," +
                "groupNumber," +
                "ExerciseImage from tempRoutineTable where RoutineName=?" + " order by CAST(trainingOrder AS INTEGER) ";

        Cursor c = db.rawQuery(q1, new String[]{String.valueOf(routineName)});
        if (c.moveToFirst()) {

            do {

                RoutineDayCreateDayExerciseNamesModel exerciseNames = new RoutineDayCreateDayExerciseNamesModel(c.getString(0),
                        c.getString(1),
                        c.getString(2),
                        c.getString(3),
                        c.getString(4),
                        c.getString(5),
                        c.getString(6),
                        c.getString(7)

                );


                information.add(exerciseNames);


            } while (c.moveToNext());

        }
        c.close();
        db.close();

        return information;

    }


    /**
     * Returns the routine's exercises from RoutineTable in the same form as
     * allAddedExercisesForRoutine, then reloads the staging table with that routine so edits can
     * start from it.
     */
    public ArrayList allAddedExercisesForRoutineCopyToTempTabel(String routineName) {
        ArrayList information = new ArrayList();

        SQLiteDatabase db = this.getReadableDatabase();
        String q1 = "Select DISTINCT RoutineName," +
                "userID," +
                "trainingOrder," +
                "ExerciseID," +
                "ExerciseName," +
                "ExerciseType," +
                "groupNumber," +
                "ExerciseImage from RoutineTable where RoutineName=?" + " order by CAST(trainingOrder AS INTEGER) ";

        Cursor c = db.rawQuery(q1, new String[]{String.valueOf(routineName)});
        if (c.moveToFirst()) {

            do {

                RoutineDayCreateDayExerciseNamesModel exerciseNames = new RoutineDayCreateDayExerciseNamesModel(c.getString(0),
                        c.getString(1),
                        c.getString(2),
                        c.getString(3),
                        c.getString(4),
                        c.getString(5),
                        c.getString(6),
                        c.getString(7)

                );


                information.add(exerciseNames);


            } while (c.moveToNext());

        }
        // The list is fully read before the staging table is touched, so the returned data
        // reflects RoutineTable alone.
        c.close();

        // Clearing first keeps only one routine in staging at a time; staged edits not yet written
        // back are discarded.
        db.delete("tempRoutineTable", null, null);
        // SELECT * relies on tempRoutineTable having the same columns in the same order as
        // RoutineTable, which the two CREATE strings give, and copies the RoutineNameID keys as
        // well; a column added to one string must be added to the other.
        db.execSQL("INSERT INTO tempRoutineTable SELECT * FROM RoutineTable where RoutineName=?" + " order by trainingOrder ", new Object[]{routineName});
        db.close();
        return information;

    }


    /**
     * Staging counterpart of DeleteExercise: removes all staged rounds of that exercise in that
     * group, leaving RoutineTable as it is until the routine is written back.
     */
    public void DeleteExerciseFromTempRoutine(String RoutineName, String ID, String groupNumber) {

        SQLiteDatabase db = this.getWritableDatabase();
        String q = "DELETE FROM tempRoutineTable WHERE ExerciseID=?" + " and groupNumber=?"
                + " and RoutineName=?";
        db.execSQL(q, new Object[]{ID, groupNumber, RoutineName});
        db.close();


    }

    /**
     * Empties the whole staging table, dropping all staged edits without writing them back.
     */
    public void deleteDateTepmRoutineDay() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("tempRoutineTable", null, null);
        db.close();

        Log.d(TAG, "deleted all exercises from tempRoutineTable");
    }


    /**
     * Writes one staged routine back: its old rows are deleted from RoutineTable, then the staged
     * rows with that name are inserted. RoutineNameID is left out of the column list so
     * RoutineTable assigns new keys. The staging table is not cleared here.
     */
    public void updateRoutineTableFromTempRoutine(String routineName) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deleting by the given name means rows still stored under an old name stay in
        // RoutineTable; a rename has to reach RoutineTable through newRoutineDayName as well.
        db.delete("RoutineTable", "RoutineName=?", new String[]{routineName});
        db.execSQL("INSERT INTO RoutineTable " +
                " (RoutineName,userID,trainingOrder,ExerciseID,ExerciseName,ExerciseRepetition,ExerciseDuration,ExerciseType,ExerciseRound,groupNumber,ExerciseImage,createdDate)" +
                " SELECT RoutineName,userID,trainingOrder,ExerciseID,ExerciseName,ExerciseRepetition,ExerciseDuration,ExerciseType,ExerciseRound,groupNumber,ExerciseImage,createdDate" +
                " FROM tempRoutineTable where RoutineName=?" + " order by CAST(trainingOrder AS INTEGER) ", new Object[]{routineName});
        db.close();


    }


    /**
     * Lists ExerciseRepetition for each staged round of one exercise in one group, one string per
     * row; there is no ORDER BY, so the list follows SQLite's row order, and it is empty when
     * nothing matches.
     */
    public ArrayList<String> Repetitions(String ExerciseID, String GroupNumber) {
        ArrayList<String> information = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        String q1 = "Select ExerciseRepetition from tempRoutineTable where ExerciseID=?" + " and groupNumber=?";
        Cursor c = db.rawQuery(q1, new String[]{String.valueOf(ExerciseID), String.valueOf(GroupNumber)});
        if (c.moveToFirst()) {
            do {

                information.add(c.getString(0));


            } while (c.moveToNext());

        }
        c.close();
        db.close();
        return information;
    }


    /**
     * Same as Repetitions but for ExerciseDuration, with the same matching and row order.
     */
    public ArrayList<String> durations(String ExerciseID, String GroupNumber) {
        ArrayList<String> information = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        String q1 = "Select ExerciseDuration from tempRoutineTable where ExerciseID=?" + " and groupNumber=?";
        Cursor c = db.rawQuery(q1, new String[]{String.valueOf(ExerciseID), String.valueOf(GroupNumber)});
        if (c.moveToFirst()) {
            do {

                information.add(c.getString(0));


            } while (c.moveToNext());

        }
        c.close();
        db.close();
        return information;
    }


    /**
     * Renames every row of the routine in RoutineTable. If newName already names a routine, both
     * sets of rows end up under one name; checkRoutineName can tell whether the name is taken.
     */
    public void newRoutineDayName(String newName, String currentName) {
        SQLiteDatabase db = this.getReadableDatabase();
        String q1 = "Update RoutineTable set RoutineName= ? where RoutineName=?";
        db.execSQL(q1, new Object[]{newName, currentName});
        db.close();
    }

    /**
     * Same rename applied to the staging rows, which updateRoutineTableFromTempRoutine later
     * selects by name.
     */
    public void newRoutineDayNameTempTable(String newName, String currentName) {
        SQLiteDatabase db = this.getReadableDatabase();
        String q1 = "Update tempRoutineTable set RoutineName= ? where RoutineName=?";
        db.execSQL(q1, new Object[]{newName, currentName});
        db.close();
    }

    //count number of saved routines
    public String numberOfSavedRoutines() {
        // Counts distinct names, not rows: a routine stored as six round rows counts once.
        String routineCount = "0";

        SQLiteDatabase db = this.getReadableDatabase();
        String q = "Select  count (DISTINCT RoutineName)  from RoutineTable";

        Cursor c = db.rawQuery(q, null);
        if (c.moveToFirst()) {
            routineCount = c.getString(0);
        }

        c.close();
        db.close();
        return routineCount;
    }


    /**
     * Moves all staged rows of one exercise at one training order. Because both ExerciseID and the
     * current order must match, two exercises A at 1 and B at 2 can be swapped in two calls, A
     * from 1 to 2, then B from 2 to 1, and the second call leaves A alone since its ID differs. If
     * both share an ID, the second call also moves A's rows.
     */
    public void changeExerciseOrder(String ID, String currentOrder, String newOrder) {
        SQLiteDatabase db = this.getReadableDatabase();
        String q1 = "Update tempRoutineTable set trainingOrder= ? where ExerciseID= ?"
                + " and trainingOrder=?";
        db.execSQL(q1, new Object[]{newOrder, ID, currentOrder});
        db.close();
    }


    /**
     * Inserts one staged row and updates nothing; replacing an exercise's rounds is done by
     * removing the old rows with deleteRoundForUpdate and then adding each new round through this
     * method.
     */
    public void repetitionUpdate(String RoutineName, String userID, String ExerciseID, String ExerciseName,
                                 String ExerciseRepetition,
                                 String ExerciseDuration,
                                 String ExerciseType,
                                 String ExerciseRound,
                                 String TrainingOrder,
                                 String GroupNumber,
                                 String ImageName,
                                 String CreatedDate) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cValue = new ContentValues();
        cValue.put("RoutineName", RoutineName);
        cValue.put("userID", userID);
        cValue.put("trainingOrder", TrainingOrder);
        cValue.put("ExerciseID", ExerciseID);
        cValue.put("ExerciseName", ExerciseName);
        cValue.put("ExerciseRepetition", ExerciseRepetition);
        cValue.put("ExerciseDuration", ExerciseDuration);
        cValue.put("ExerciseType", ExerciseType);
        cValue.put("ExerciseRound", ExerciseRound);
        cValue.put("groupNumber", GroupNumber);
        cValue.put("ExerciseImage", ImageName);
        cValue.put("createdDate", CreatedDate);
        db.insert("tempRoutineTable", null, cValue);
        db.close();

        Log.d(TAG, "Personal Information Updated");

        db.close();


    }


    /**
     * Deletes only staged rows; RoutineTable keeps its copy until
     * updateRoutineTableFromTempRoutine runs.
     */
    public void deleteRoundForUpdate(String RoutineName, String id, String trainingOrder) {
        SQLiteDatabase db = this.getWritableDatabase();
        // All round rows of the exercise at this training order in the routine are removed
        // together.
        db.delete("tempRoutineTable", "trainingOrder=? and ExerciseID=?"
                + " and RoutineName=?", new String[]{trainingOrder, id, RoutineName});
        db.close();
        Log.d(TAG, "deleted rounds");
    }


    /**
     * Gives one bar-chart entry per played round of the exercise, ordered by day and then group
     * number; empty list when the exercise was never played.
     */
    public ArrayList getExerciseInfForGraph(String ExerciseID) {
        ArrayList information = new ArrayList();


        SQLiteDatabase db = this.getReadableDatabase();
        String q1 = "Select date(ExerciseDate)," +
                "ExerciseWeight," +
                "ExerciseRound," +
                "ExerciseRepetition," +
                "groupNumber," +
                "ExerciseType from PlayedExercises " +
                " where ExerciseID=?" + " order by " + " date(ExerciseDate),groupNumber";


        Cursor c = db.rawQuery(q1, new String[]{String.valueOf(ExerciseID)});

        if (c.moveToFirst()) {
            // an empty weight keeps the last non-empty one
            String Weight = "0";
            // Weight starts at "0" for the whole list, so rounds before the first non-empty weight
            // get "0": stored weights "", "40", "", "45" give 0, 40, 40, 45.
            do {
                if (!c.getString(1).equals("") && !c.getString(1).isEmpty()) {
                    Weight = c.getString(1);

                }
                ExerciseInfoForBarChart exerciseWeight = new ExerciseInfoForBarChart(c.getString(0),
                        Weight,
                        c.getString(2),
                        c.getString(3),
                        c.getString(4),
                        c.getString(5));


                information.add(exerciseWeight);


            } while (c.moveToNext());

        }
        c.close();

        db.close();
        return information;


    }


    /**
     * Like getExerciseInfForGraph, but duration takes the weight's place and repetitions are
     * always "0". There is no ORDER BY, so the carried-forward duration follows SQLite's row order
     * rather than dates: "", "30", "" give 0, 30, 30 in that order.
     */
    public ArrayList getExerciseInfoDurationType(String ExerciseID) {
        ArrayList information = new ArrayList();


        SQLiteDatabase db = this.getReadableDatabase();
        String q1 = "Select date(ExerciseDate)," +
                "ExerciseDuration," +
                "ExerciseRound," +
                "ExerciseRepetition," +
                "groupNumber," +
                "ExerciseType from PlayedExercises " +
                " where ExerciseID=?";


        Cursor c = db.rawQuery(q1, new String[]{String.valueOf(ExerciseID)});

        if (c.moveToFirst()) {
            // an empty duration keeps the last non-empty one
            String duration = "0";
            do {
                if (!c.getString(1).equals("") && !c.getString(1).isEmpty()) {
                    duration = c.getString(1);

                }
                ExerciseInfoForBarChart exerciseWeight = new ExerciseInfoForBarChart(c.getString(0),
                        duration,
                        c.getString(2),
                        "0",
                        c.getString(4),
                        c.getString(5));


                information.add(exerciseWeight);


            } while (c.moveToNext());

        }
        c.close();

        db.close();
        return information;


    }


    /**
     * Searches the catalog by a name fragment with optional muscle and group filters, "All"
     * meaning no filter. The four if blocks cover every combination, so q1 and args are always set
     * when rawQuery runs.
     */
    public ArrayList getAllExercisesBasedOnName(String ExerciseName, String MuslceName, String Group) {

        ArrayList exercises = new ArrayList();


        SQLiteDatabase db = this.getReadableDatabase();
        String q1 = "";
        String[] args = null;


        if (MuslceName.equals("All") && Group.equals("All")) {
            // DISTINCT applies to all seven selected columns; the parentheses around
            // ExerciseNamesID do not limit it to that column, so rows collapse only when every
            // column is equal.
            q1 = "Select   distinct(ExerciseNamesID)," +
                    "CoachID," +
                    "ExerciseName," +
                    "ExerciseInformation," +
                    "ExerciseImage," +
                    "ExercisesType," +
                    "isPremium " +
                    "from AllExercisesDb " +
                    "where ExerciseName like ?";
            // The fragment is wrapped in % so it matches anywhere in the name: "press" matches
            // "Bench Press", since SQLite LIKE ignores ASCII case. An empty fragment matches every
            // name, and a % or _ inside it acts as a wildcard.
            args = new String[]{"%" + ExerciseName + "%"};
        }


        // The inner joins drop exercises with no muscle link, and the muscle name is compared with
        // =, which is exact and case-sensitive by default in SQLite.
        if (!MuslceName.equals("All") && Group.equals("All")) {
            q1 = "Select distinct(ExerciseNamesID),CoachID,ExerciseName,ExerciseInformation,ExerciseImage,ExercisesType,isPremium  " +
                    "from AllExercisesDb " +
                    "inner join ExerciseToMuscle on ExerciseToMuscle.ExerciseID = AllExercisesDb.ExerciseNamesID " +
                    "inner join muscles on muscles.ServerMuscleID= ExerciseToMuscle.MuscleID  " +
                    "where ExerciseName like ? " +
                    "and muscles.musclesName=?";
            args = new String[]{"%" + ExerciseName + "%", MuslceName};
        }


        if (MuslceName.equals("All") && !Group.equals("All")) {
            q1 = "Select distinct(ExerciseNamesID)," +
                    "CoachID," +
                    "ExerciseName," +
                    "ExerciseInformation," +
                    "ExerciseImage," +
                    "ExercisesType," +
                    "isPremium " +
                    "from AllExercisesDb " +
                    " inner join ExerciseGroupToExerciseName on ExerciseGroupToExerciseName.ExerciseID= AllExercisesDb.ExerciseNamesID" +
                    " inner join  ExerciseGroup  " +
                    "on ExerciseGroup.ServerExerciseGroupID=ExerciseGroupToExerciseName.exerciseGroupID " +
                    " where ExerciseName like ? " +
                    "and ExerciseGroup.exerciseGroup=?";
            args = new String[]{"%" + ExerciseName + "%", Group};

        }


        // Both join chains apply, so an exercise must belong to the group and be linked to the
        // muscle; the placeholders are bound in text order: fragment, group, muscle.
        if (!MuslceName.equals("All") && !Group.equals("All")) {
            q1 = "Select  distinct(ExerciseNamesID),CoachID,ExerciseName,ExerciseInformation,ExerciseImage,ExercisesType,isPremium  " +
                    "from AllExercisesDb " +
                    " inner join ExerciseGroupToExerciseName on ExerciseGroupToExerciseName.ExerciseID= AllExercisesDb.ExerciseNamesID" +
                    " inner join  ExerciseGroup  " +
                    "on ExerciseGroup.ServerExerciseGroupID=ExerciseGroupToExerciseName.exerciseGroupID " +
                    " inner join ExerciseToMuscle on ExerciseToMuscle.ExerciseID = AllExercisesDb.ExerciseNamesID" +
                    " inner join muscles on muscles.ServerMuscleID= ExerciseToMuscle.MuscleID  " +
                    " where ExerciseName like ? " +
                    " and ExerciseGroup.exerciseGroup=?" +
                    " and muscles.musclesName=?";
            args = new String[]{"%" + ExerciseName + "%", Group, MuslceName};
        }


        Cursor c = db.rawQuery(q1, args);
        if (c.moveToFirst()) {
            do {

                exercisesInformationsWithImageModel exerciseInformations = new exercisesInformationsWithImageModel(c.getString(0),

                        c.getString(1),
                        c.getString(2),
                        c.getString(3),
                        c.getString(4),
                        c.getString(5),
                        c.getString(6)

                );


                exercises.add(exerciseInformations);


            } while (c.moveToNext());

        }
        c.close();
        db.close();

        return exercises;
    }


    /**
     * Lists catalog exercises linked to the named muscle, optionally within one group; GROUP BY
     * ExerciseNamesID keeps one row per exercise even when the joins repeat it.
     */
    public ArrayList getAllExercisesBasedOnMuscle(String Group, String MuscleName) {
        ArrayList exercises = new ArrayList();
        SQLiteDatabase db = this.getReadableDatabase();
        if (Group.equals("All")) {
            String q = "Select distinct(ExerciseNamesID)," +
                    "CoachID," +
                    "ExerciseName," +
                    "ExerciseInformation," +
                    "ExerciseImage," +
                    "ExercisesType," +
                    "isPremium " +
                    "from AllExercisesDb " +
                    "Inner join" +
                    "  ExerciseToMuscle on ExerciseToMuscle.ExerciseID=AllExercisesDb.ExerciseNamesID " +
                    " Inner join muscles on muscles.ServerMuscleID =ExerciseToMuscle.MuscleID " +
                    "where  muscles.musclesName=?" +
                    " GROUP BY AllExercisesDb.ExerciseNamesID";


            Cursor c = db.rawQuery(q, new String[]{String.valueOf(MuscleName)});
            if (c.moveToFirst()) {

                do {

                    exercisesInformationsWithImageModel exerciseInformations = new exercisesInformationsWithImageModel(c.getString(0),

                            c.getString(1),
                            c.getString(2),
                            c.getString(3),
                            c.getString(4),
                            c.getString(5),
                            c.getString(6)

                    );


                    exercises.add(exerciseInformations);


                } while (c.moveToNext());

            }
            c.close();
            db.close();

        } else {

            // This ExerciseGroup join compares against the scalar subquery, not against an
            // ExerciseGroup column, so it does not tie a result to one ExerciseGroup row; each
            // match repeats once per ExerciseGroup row and the GROUP BY folds these. The subquery
            // yields the first ServerExerciseGroupID whose name equals Group, and an unknown name
            // yields NULL and no rows.
            String q = "Select distinct(ExerciseNamesID)," +
                    "CoachID," +
                    "ExerciseName," +
                    "ExerciseInformation," +
                    "ExerciseImage," +
                    "ExercisesType," +
                    "isPremium " +
                    "from AllExercisesDb " +
                    "Inner join " +
                    "ExerciseGroupToExerciseName on ExerciseGroupToExerciseName.ExerciseID = AllExercisesDb.ExerciseNamesID  " +
                    "Inner join ExerciseGroup " +
                    "on ExerciseGroupToExerciseName.exerciseGroupID = " +
                    "(select ServerExerciseGroupID from ExerciseGroup where ExerciseGroup.exerciseGroup =?)" +
                    "Inner join" +
                    "  ExerciseToMuscle on ExerciseToMuscle.ExerciseID=AllExercisesDb.ExerciseNamesID " +
                    " Inner join muscles on muscles.ServerMuscleID =ExerciseToMuscle.MuscleID " +
                    "where  muscles.musclesName=?" +
                    " GROUP BY AllExercisesDb.ExerciseNamesID";


            // Placeholders are bound in text order: the group name for the subquery comes first,
            // then the muscle name.
            Cursor c = db.rawQuery(q, new String[]{Group, String.valueOf(MuscleName)});
            if (c.moveToFirst()) {
                do {

                    exercisesInformationsWithImageModel exerciseInformations = new exercisesInformationsWithImageModel(c.getString(0),

                            c.getString(1),
                            c.getString(2),
                            c.getString(3),
                            c.getString(4),
                            c.getString(5),
                            c.getString(6)

                    );


                    exercises.add(exerciseInformations);


                } while (c.moveToNext());

            }
            c.close();
            db.close();
        }


        return exercises;
    }

    /**
     * With "All" the whole catalog is listed; otherwise only exercises linked to the named group.
     */
    public ArrayList getAllExercises(String Group) {

        ArrayList exercises = new ArrayList();
        SQLiteDatabase db = this.getReadableDatabase();
        if (Group.equals("All")) {
            String q = "Select distinct(ExerciseNamesID)," +
                    "CoachID," +
                    "ExerciseName," +
                    "ExerciseInformation," +
                    "ExerciseImage," +
                    "ExercisesType," +
                    "isPremium " +
                    "from AllExercisesDb  ";
            Cursor c = db.rawQuery(q, null);
            if (c.moveToFirst()) {
                do {

                    exercisesInformationsWithImageModel exerciseInformations = new exercisesInformationsWithImageModel(c.getString(0),

                            c.getString(1),
                            c.getString(2),
                            c.getString(3),
                            c.getString(4),
                            c.getString(5),
                            c.getString(6)

                    );


                    exercises.add(exerciseInformations);


                } while (c.moveToNext());

            }
            c.close();
            db.close();

        } else {

            // The same subquery join as in getAllExercisesBasedOnMuscle, here without GROUP BY:
            // the copies it produces, one per ExerciseGroup row, are identical, so DISTINCT
            // removes them. An unknown group name gives an empty list.
            String q = "Select distinct (ExerciseNamesID)," +
                    "CoachID," +
                    "ExerciseName," +
                    "ExerciseInformation," +
                    "ExerciseImage," +
                    "ExercisesType," +
                    "isPremium " +
                    "from AllExercisesDb " +
                    "INNER JOIN ExerciseGroupToExerciseName on ExerciseGroupToExerciseName.ExerciseID = AllExercisesDb.ExerciseNamesID  " +
                    "INNER JOIN ExerciseGroup on " +
                    "ExerciseGroupToExerciseName.exerciseGroupID = " +
                    "(select ServerExerciseGroupID from ExerciseGroup where ExerciseGroup.exerciseGroup =?)";

            Cursor c = db.rawQuery(q, new String[]{Group});
            if (c.moveToFirst()) {
                do {

                    exercisesInformationsWithImageModel exerciseInformations = new exercisesInformationsWithImageModel(c.getString(0),

                            c.getString(1),
                            c.getString(2),
                            c.getString(3),
                            c.getString(4),
                            c.getString(5),
                            c.getString(6)

                    );


                    exercises.add(exerciseInformations);


                } while (c.moveToNext());

            }
            c.close();
            db.close();
        }


        return exercises;
    }


    /**
     * Returns exercise names only, one string each, deduplicated by DISTINCT. ExerciseType is
     * matched against exercise group names and muscleType against muscle names, each skipped when
     * "All".
     */
    public ArrayList getExerciseName(String ExerciseType, String muscleType) {
        ArrayList exercises = new ArrayList();


        SQLiteDatabase db = this.getReadableDatabase();
        String QueryValue = "";
        String[] args = null;


        if (ExerciseType.equals("All") && muscleType.equals("All")) {
            QueryValue = "Select DISTINCT ExerciseName from AllExercisesDb";

        }


        if (!ExerciseType.equals("All") && muscleType.equals("All")) {
            QueryValue = "Select DISTINCT ExerciseName from AllExercisesDb " +
                    "INNER JOIN ExerciseGroupToExerciseName on ExerciseGroupToExerciseName.ExerciseID = AllExercisesDb.ExerciseNamesID  " +
                    " Inner join ExerciseGroup" +
                    " on ExerciseGroupToExerciseName.exerciseGroupID = (select ServerExerciseGroupID from ExerciseGroup where ExerciseGroup.exerciseGroup =?)";
            args = new String[]{ExerciseType};

        }


        if (ExerciseType.equals("All") && !muscleType.equals("All")) {

            QueryValue = "Select DISTINCT ExerciseName from AllExercisesDb " +
                    " Inner join  ExerciseToMuscle on ExerciseToMuscle.ExerciseID=AllExercisesDb.ExerciseNamesID " +
                    " Inner join muscles on muscles.ServerMuscleID =ExerciseToMuscle.MuscleID" +
                    " where  muscles.musclesName=?";
            args = new String[]{muscleType};

        }


        if (!ExerciseType.equals("All") && !muscleType.equals("All")) {
            QueryValue = "Select DISTINCT ExerciseName from AllExercisesDb " +
                    "INNER JOIN ExerciseGroupToExerciseName on ExerciseGroupToExerciseName.ExerciseID = AllExercisesDb.ExerciseNamesID  " +
                    " Inner join ExerciseGroup" +
                    " on ExerciseGroupToExerciseName.exerciseGroupID = (select ServerExerciseGroupID from ExerciseGroup where ExerciseGroup.exerciseGroup =?)" +
                    " Inner join  ExerciseToMuscle on ExerciseToMuscle.ExerciseID=AllExercisesDb.ExerciseNamesID " +
                    " Inner join muscles on muscles.ServerMuscleID =ExerciseToMuscle.MuscleID" +
                    " where  muscles.musclesName=?";
            args = new String[]{ExerciseType, muscleType};

        }

        // In the all/all case args is still null, which rawQuery accepts for a statement without
        // placeholders.
        Cursor c = db.rawQuery(QueryValue, args);
        if (c.moveToFirst()) {
            do {

                exercises.add(c.getString(0));


            } while (c.moveToNext());

        }
        c.close();
        db.close();

        return exercises;

    }


    /**
     * Clears muscles only; ExerciseToMuscle rows keep their MuscleID values, so muscle-filtered
     * searches find nothing until muscles are inserted again.
     */
    public void deleteMuscleNames() {

        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("muscles", null, null);
        db.close();
        db.close();

        Log.d(TAG, "deleted muscles");
    }


    /**
     * The filter fixes one name, so the distinct count is "1" when the routine exists in
     * RoutineTable and "0" otherwise; staged names in tempRoutineTable are not checked.
     */
    public String checkRoutineName(String RoutineName) {
        String routineCount = "0";

        SQLiteDatabase db = this.getReadableDatabase();
        String q = "Select  count (DISTINCT RoutineName)  from RoutineTable where RoutineName= ?";

        Cursor c = db.rawQuery(q, new String[]{String.valueOf(RoutineName)});
        if (c.moveToFirst()) {
            routineCount = c.getString(0);
        }

        c.close();
        db.close();
        return routineCount;

    }


    /**
     * Removes every row of the named routine from RoutineTable only; staged rows with that name
     * stay.
     */
    public void deleteRoutineDay(String RoutineName) {

        SQLiteDatabase db = this.getWritableDatabase();

        db.delete("RoutineTable", "RoutineName= ?", new String[]{RoutineName});
        db.close();
        db.close();

        Log.d(TAG, "deleted ExerciseGroupToExerciseName");
    }


    /**
     * Same columns and joins as SearchExerciseHistory but with no date, user or muscle filter and
     * no ORDER BY, so rows may repeat per muscle link and come in SQLite's order.
     */
    public ArrayList getPlayedExercises() {
        ArrayList information = new ArrayList();
        SQLiteDatabase db = this.getReadableDatabase();
        String q1 = "Select PlayedExercises.ExerciseID," +
                "PlayedExercises.ExerciseName," +
                "PlayedExercises.ExerciseWeight," +
                "PlayedExercises.ExerciseRepetition," +
                "PlayedExercises.ExerciseDuration," +
                "PlayedExercises.ExerciseTime," +
                "PlayedExercises.ExerciseFeedback," +
                "PlayedExercises.ExerciseRound," +
                "PlayedExercises.trainingOrder," +
                "DATE(PlayedExercises.ExerciseDate)," +
                "AllExercisesDb.ExerciseImage," +
                "PlayedExercises.ExerciseType," +
                "IFNULL(muscles.musclesName,'')," +
                "groupNumber," +
                "IFNULL(TrainingTime,'') from PlayedExercises " +
                "LEFT join  ExerciseToMuscle on ExerciseToMuscle.ExerciseID=PlayedExercises.ExerciseID " +
                "LEFT join muscles on muscles.ServerMuscleID =ExerciseToMuscle.MuscleID " +
                " inner join AllExercisesDb on AllExercisesDb.ExerciseNamesID=PlayedExercises.ExerciseID ";


        Cursor c = db.rawQuery(q1, null);
        if (c.moveToFirst()) {
            do {
                UserExerciseHistoryExercisesDetailsModel userExerciseHistoryExercisesDetails = new UserExerciseHistoryExercisesDetailsModel(c.getString(0),
                        c.getString(1),
                        c.getString(2),
                        c.getString(3),
                        c.getString(4),
                        c.getString(5),
                        c.getString(6),
                        c.getString(7),
                        c.getString(8),
                        c.getString(9),
                        c.getString(10),
                        c.getString(11),
                        c.getString(12),
                        c.getString(13),
                        c.getString(14)
                );


                information.add(userExerciseHistoryExercisesDetails);


            } while (c.moveToNext());

        }
        c.close();
        db.close();
        return information;
    }


    /**
     * AllExercisesID is the primary key, so the distinct count equals the number of catalog rows;
     * "0" after deleteAllExercises.
     */
    public String countNumberOFExercises() {
        String Numbers = "0";

        SQLiteDatabase db = this.getReadableDatabase();
        String q = "Select  count (DISTINCT AllExercisesID)  from AllExercisesDb";

        Cursor c = db.rawQuery(q, null);
        if (c.moveToFirst()) {
            Numbers = c.getString(0);
        }

        c.close();
        db.close();
        return Numbers;
    }


    /**
     * Clears the catalog only; the muscle and group link tables keep their rows.
     */
    public void deleteAllExercises() {

        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("AllExercisesDb", null, null);
        db.close();
        Log.d(TAG, "deleted AllExercisesDb");

    }


    /**
     * The parameters put isPremium before ExercisesType, the reverse of their column order, so
     * callers pass them in parameter order. ExerciseNamesID is the ID the other tables join on;
     * AllExercisesID is assigned locally. Nothing checks for duplicates, so inserting the same ID
     * twice stores two rows.
     */
    public void addExercisesToSqlite(String CoachID, String ExerciseNamesID, String ExerciseName, String ExerciseInformation, String ExerciseImage, String isPremium, String ExercisesType) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cValue = new ContentValues();

        String isPremuimm = isPremium;

        cValue.put("CoachID", CoachID);
        cValue.put("ExerciseNamesID", ExerciseNamesID);
        cValue.put("ExerciseName", ExerciseName);
        cValue.put("ExerciseInformation", ExerciseInformation);
        cValue.put("ExerciseImage", ExerciseImage);
        cValue.put("isPremium", isPremuimm);
        cValue.put("ExercisesType", ExercisesType);


        db.insert("AllExercisesDb", null, cValue);
        db.close();

        Log.d(TAG, "all Exercises Updated");
    }


    /**
     * Counts distinct server group IDs, so a group inserted twice still counts once.
     */
    public String countExerciseGroup() {
        String Numbers = "0";

        SQLiteDatabase db = this.getReadableDatabase();
        String q = "Select  count (DISTINCT ServerExerciseGroupID)  from ExerciseGroup";

        Cursor c = db.rawQuery(q, null);
        if (c.moveToFirst()) {
            Numbers = c.getString(0);
        }

        c.close();
        db.close();
        return Numbers;
    }


    /**
     * Clears group names only; links in ExerciseGroupToExerciseName stay, and group-filtered
     * searches return nothing until groups are inserted again.
     */
    public void deleteAllExercisesGroup() {

        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("ExerciseGroup", null, null);
        db.close();
        Log.d(TAG, "deleted ExerciseGroup");

    }


    /**
     * EgroupID is stored as ServerExerciseGroupID, the value that
     * ExerciseGroupToExerciseName.exerciseGroupID refers to and the group subqueries return; the
     * local ExerciseGroupID key is not used by any query here.
     */
    public void insertAllExerciseGroup(String EgroupID, String ExerciseGroup) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cValue = new ContentValues();

        cValue.put("ServerExerciseGroupID", EgroupID);
        cValue.put("exerciseGroup", ExerciseGroup);


        db.insert("ExerciseGroup", null, cValue);
        db.close();

        Log.d(TAG, "all ExerciseGroup inserted");
    }


    /**
     * Counts distinct server link IDs, so a link inserted twice still counts once.
     */
    public String countExerciseToExerciseGroup() {
        String Numbers = "0";

        SQLiteDatabase db = this.getReadableDatabase();
        String q = "Select  count (DISTINCT ServerExGroupToExerciseNameID)  from ExerciseGroupToExerciseName";

        Cursor c = db.rawQuery(q, null);
        if (c.moveToFirst()) {
            Numbers = c.getString(0);
        }

        c.close();
        db.close();
        return Numbers;
    }


    /**
     * Clears all exercise-to-group links; group-filtered searches then return nothing.
     */
    public void deleteAllExercisesToExerciseGroup() {

        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("ExerciseGroupToExerciseName", null, null);
        db.close();
        db.close();

        Log.d(TAG, "deleted ExerciseGroupToExerciseName");

    }

    /**
     * ExerciseID must equal an AllExercisesDb.ExerciseNamesID and exerciseGroupID a
     * ServerExerciseGroupID for the link to show up in group searches.
     */
    public void insertAllExerciseGroupToExercise(String GtoExID, String ExerciseID, String exerciseGroupID) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cValue = new ContentValues();

        cValue.put("ServerExGroupToExerciseNameID", GtoExID);
        cValue.put("ExerciseID", ExerciseID);
        cValue.put("exerciseGroupID", exerciseGroupID);


        db.insert("ExerciseGroupToExerciseName", null, cValue);
        db.close();

        Log.d(TAG, "all ExerciseGroupToExerciseName inserted");
    }


    /**
     * Counts distinct server muscle IDs rather than rows.
     */
    public String countMuscleNames() {
        String Numbers = "0";

        SQLiteDatabase db = this.getReadableDatabase();
        String q = "Select  count (DISTINCT ServerMuscleID)  from muscles";

        Cursor c = db.rawQuery(q, null);
        if (c.moveToFirst()) {
            Numbers = c.getString(0);
        }

        c.close();
        db.close();
        return Numbers;
    }

    /**
     * muscleID is stored as ServerMuscleID, which ExerciseToMuscle.MuscleID joins on; musclesName
     * is the text the muscle filters compare exactly.
     */
    public void insertAllMusclesName(String muscleID, String muscleName) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cValue = new ContentValues();

        cValue.put("ServerMuscleID", muscleID);
        cValue.put("musclesName", muscleName);


        db.insert("muscles", null, cValue);
        db.close();

        Log.d(TAG, "all muscles inserted");

    }


    /**
     * Counts the local ExerciseToMuscleID key, so every row counts, including a server link
     * inserted twice.
     */
    public String countMuscleToExerciseName() {
        String Numbers = "0";

        SQLiteDatabase db = this.getReadableDatabase();
        String q = "Select  count (DISTINCT ExerciseToMuscleID)  from ExerciseToMuscle";

        Cursor c = db.rawQuery(q, null);
        if (c.moveToFirst()) {
            Numbers = c.getString(0);
        }

        c.close();
        db.close();
        return Numbers;
    }


    /**
     * ExerciseID must equal an AllExercisesDb.ExerciseNamesID and MuscleID a ServerMuscleID for
     * the link to be used by the muscle joins.
     */
    public void insertAllMuscleToExercise(String EMuscleID, String ExerciseID, String MuscleID) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cValue = new ContentValues();

        cValue.put("ServerExerciseToMuscleID", EMuscleID);
        cValue.put("ExerciseID", ExerciseID);
        cValue.put("MuscleID", MuscleID);


        db.insert("ExerciseToMuscle", null, cValue);
        db.close();

        Log.d(TAG, "all musclesToExercise inserted");

    }


    /**
     * Returns the saved routine rows of one user ID; userRoutine returns the same mapping without
     * the filter.
     */
    public ArrayList addedRoutinesTobeSync(String UserAccessID) {
        ArrayList information = new ArrayList();
        SQLiteDatabase db = this.getReadableDatabase();

        String q1 = "Select * from RoutineTable where  userID= ?";


        Cursor c = db.rawQuery(q1, new String[]{String.valueOf(UserAccessID)});
        if (c.moveToFirst()) {
            do {


                // SELECT * is read by position: indices 1 to 12 run from RoutineName to
                // createdDate in the order of the RoutineTable CREATE string, and index 0, the
                // local key, is skipped. Reordering RoutineTable's columns would shift every
                // field.
                RoutineDayToPlayUserRoutineModel USerRoutine = new RoutineDayToPlayUserRoutineModel(c.getString(1),
                        c.getString(2),
                        c.getString(3),
                        c.getString(4),
                        c.getString(5),
                        c.getString(6),
                        c.getString(7),
                        c.getString(8),
                        c.getString(9),
                        c.getString(10),
                        c.getString(11),
                        c.getString(12)

                );


                information.add(USerRoutine);


            } while (c.moveToNext());

        }
        c.close();
        db.close();
        return information;
    }


    /**
     * Returns every played row in the order the model takes its fields; ExerciseDate is passed as
     * stored, not through date().
     */
    public ArrayList getAllPlayedExercises() {
        ArrayList oldResult = new ArrayList();
        oldResult.clear();
        SQLiteDatabase db = this.getReadableDatabase();
        String q1 = "Select userID,ExerciseID,ExerciseName,ExerciseWeight,ExerciseRepetition,ExerciseDuration,ExerciseType,ExerciseTime," +
                "ExerciseFeedback,ExerciseComment,ExerciseRound,trainingOrder," +
                "groupNumber," +
                "ExerciseDate," +
                "TrainingTime from PlayedExercises";
        Cursor c = db.rawQuery(q1, null);
        if (c.moveToFirst()) {

            do {
                // An empty ExerciseTime is replaced by "00:00:00", so the model receives a time
                // string in the hh:mm:ss shape.
                String ExerciseTime = "00:00:00";
                if (!c.getString(7).equals("") && !c.getString(7).isEmpty()) {
                    ExerciseTime = c.getString(7);
                }
                startedExerciseSavedResult result = new startedExerciseSavedResult(
                        c.getString(0),
                        c.getString(1),
                        c.getString(2),
                        c.getString(3),
                        c.getString(4),
                        c.getString(5),
                        c.getString(6),
                        ExerciseTime,
                        c.getString(8),
                        c.getString(9),
                        c.getString(10),
                        c.getString(11),
                        c.getString(12),
                        c.getString(13),
                        c.getString(14));


                oldResult.add(result);


            } while (c.moveToNext());

        }
        c.close();
        db.close();

        return oldResult;

    }


    /**
     * count(RoutineName) counts rows with a non-NULL name, not routines: one routine stored as
     * five exercise rows gives "5". numberOfSavedRoutines counts distinct names instead.
     */
    public String countBrivolorRoutineDay() {
        String BrivolorRoutineCount = "0";


        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("Select count(RoutineName) from BrivolorRoutineTable", null);
        if (c.moveToFirst()) {
            BrivolorRoutineCount = (c.getString(0));
        }

        c.close();
        db.close();


        return BrivolorRoutineCount;
    }

    public void deleteBrivolorRoutine() {

        SQLiteDatabase db = this.getWritableDatabase();
        // Empties BrivolorRoutineTable, so the next addBrivolorRoutine calls start from no
        // ready-made routines.
        db.delete("BrivolorRoutineTable", null, null);
        db.close();
        Log.d(TAG, "deleted all brivolor routines");

    }


    /**
     * Stores one row of a ready-made routine; RoutineName groups the rows that
     * RoutineExercisesBrivolor later reads, and BrivolorRoutineDaysID is assigned locally. Nothing
     * checks for an existing row, so repeated inserts add copies.
     */
    public void addBrivolorRoutine(String
                                         RoutineName,
                                 String
                                         trainingOrder,
                                 String
                                         ExerciseID,
                                 String
                                         ExerciseName,
                                 String
                                         ExerciseRepetition,
                                 String
                                         ExerciseDuration,
                                 String
                                         ExerciseType,
                                 String
                                         ExerciseRound,
                                 String
                                         groupNumber,
                                 String
                                         ExerciseImage,

                                 String
                                         createdDate,
                                 String
                                         RoutineImage) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cValue = new ContentValues();

        cValue.put("RoutineName", RoutineName);
        cValue.put("trainingOrder", trainingOrder);
        cValue.put("ExerciseID", ExerciseID);
        cValue.put("ExerciseName", ExerciseName);
        cValue.put("ExerciseRepetition", ExerciseRepetition);
        cValue.put("ExerciseDuration", ExerciseDuration);
        cValue.put("ExerciseType", ExerciseType);
        cValue.put("ExerciseRound", ExerciseRound);
        cValue.put("groupNumber", groupNumber);
        cValue.put("ExerciseImage", ExerciseImage);
        cValue.put("createdDate", createdDate);
        cValue.put("RoutineImage", RoutineImage);

        db.insert("BrivolorRoutineTable", null, cValue);
        db.close();

        Log.d(TAG, "BrivolorRoutineTable  exercises inserted");

    }


    /**
     * Returns one model per profile row with ID and names only; empty list when no profile is
     * stored.
     */
    public ArrayList getUserInfo() {
        ArrayList information = new ArrayList();
        SQLiteDatabase db = this.getReadableDatabase();

        String q1 = "Select userID,userFirstName,userLastName from userTable";


        Cursor c = db.rawQuery(q1, null);
        if (c.moveToFirst()) {
            do {


                userInformationModel user = new userInformationModel(c.getString(0),
                        c.getString(1),
                        c.getString(2)
                );


                information.add(user);


            } while (c.moveToNext());

        }
        c.close();
        db.close();
        return information;
    }


    public void createfitimeRoutine() {
        // As with createUserTable, this throws a SQLException when BrivolorRoutineTable already
        // exists.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(BrivolorRoutineTable);
        db.close();
    }


    /**
     * Returns every RoutineTable row regardless of user, mapped by the same column positions as
     * addedRoutinesTobeSync.
     */
    public ArrayList userRoutine() {
        ArrayList information = new ArrayList();
        SQLiteDatabase db = this.getReadableDatabase();

        String q1 = "Select * from RoutineTable";


        Cursor c = db.rawQuery(q1, null);
        if (c.moveToFirst()) {
            do {


                RoutineDayToPlayUserRoutineModel USerRoutine = new RoutineDayToPlayUserRoutineModel(c.getString(1),
                        c.getString(2),
                        c.getString(3),
                        c.getString(4),
                        c.getString(5),
                        c.getString(6),
                        c.getString(7),
                        c.getString(8),
                        c.getString(9),
                        c.getString(10),
                        c.getString(11),
                        c.getString(12)

                );


                information.add(USerRoutine);


            } while (c.moveToNext());

        }
        c.close();
        db.close();
        return information;
    }


    /**
     * Lists every ready-made routine row, with no name filter and no ORDER BY.
     */
    public ArrayList brivolorRoutine() {
        ArrayList information = new ArrayList();
        SQLiteDatabase db = this.getReadableDatabase();

        String q1 = "Select * from BrivolorRoutineTable";


        Cursor c = db.rawQuery(q1, null);
        if (c.moveToFirst()) {
            do {


                // For BrivolorRoutineTable, indices 1 to 12 run from RoutineName to RoutineImage.
                // The BrivolorRoutineDaysID key at 0 is skipped.
                RoutineDaysToPlayBrivolorRoutineModel USerRoutine = new RoutineDaysToPlayBrivolorRoutineModel(c.getString(1),
                        c.getString(2),
                        c.getString(3),
                        c.getString(4),
                        c.getString(5),
                        c.getString(6),
                        c.getString(7),
                        c.getString(8),
                        c.getString(9),
                        c.getString(10),
                        c.getString(11),
                        c.getString(12)

                );


                information.add(USerRoutine);


            } while (c.moveToNext());

        }
        c.close();
        db.close();
        return information;
    }


    /**
     * The row is chosen by the ID returned from userInfromation.Companion.getUserID(), not by a
     * parameter; email, image and the settings columns are left untouched.
     */
    public void updateUserPersonalInfo(String FName, String LName, String Mobile, String gender, String Age, String Coun, String City, String lat, String lng) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cValue = new ContentValues();

        cValue.put("userFirstName", FName);
        cValue.put("userLastName", LName);
        cValue.put("userPhoneNumber", Mobile);
        cValue.put("userGender", gender);
        cValue.put("userAge", Age);
        cValue.put("UserCountry", Coun);
        cValue.put("UserCity", City);
        cValue.put("UserLat", lat);
        cValue.put("UserLong", lng);

        db.update("userTable", cValue, "userID=?", new String[]{String.valueOf(userInfromation.Companion.getUserID())});

        db.close();


        Log.d(TAG, "Personal Information Updated");
    }

    /**
     * Clears all exercise-to-muscle links; muscle-filtered searches then return nothing until
     * links are inserted again.
     */
    public void deleteMuscleToExercise() {

        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("ExerciseToMuscle", null, null);
        db.close();

        Log.d(TAG, "deleted ExerciseToMuscle");
    }


    /**
     * Like insertExercises but also sets TrainingTime, so saveTrainingTime's NULL filter skips
     * these rows unless a null time is passed.
     */
    public void insertPreviousExerciseFromServer(String userId,
                                                 String ExerciseID,
                                                 String ExerciseName,
                                                 String ExerciseWeight,
                                                 String ExerciseRepetition,
                                                 String ExerciseDuration,
                                                 String ExerciseType,
                                                 String ExerciseTime,
                                                 String ExerciseFeedback,
                                                 String ExerciseComment,
                                                 String ExerciseRound,
                                                 String trainingOrder,
                                                 String ExerciseDate,
                                                 String groupNumber,
                                                 String TrainingTime) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cValue = new ContentValues();

        cValue.put("userID", userId);
        cValue.put("ExerciseID", ExerciseID);
        cValue.put("ExerciseName", ExerciseName);
        cValue.put("ExerciseWeight", ExerciseWeight);
        cValue.put("ExerciseRepetition", ExerciseRepetition);
        cValue.put("ExerciseDuration", ExerciseDuration);
        cValue.put("ExerciseType", ExerciseType);
        cValue.put("ExerciseTime", ExerciseTime);
        cValue.put("ExerciseFeedback", ExerciseFeedback);
        cValue.put("ExerciseComment", ExerciseComment);
        cValue.put("ExerciseRound", ExerciseRound);
        cValue.put("trainingOrder", trainingOrder);
        cValue.put("ExerciseDate", ExerciseDate);
        cValue.put("groupNumber", groupNumber);
        cValue.put("TrainingTime", TrainingTime);

        db.insert("PlayedExercises", null, cValue);
        db.close();

        Log.d(TAG, "user exercises updated from server");


    }


    /**
     * Writes straight into RoutineTable, skipping the staging table, and does not check for an
     * existing routine of that name, so rows of the same name accumulate across calls.
     */
    public void addUserOldRoutine(String RoutineName, String userID, String trainingOrder, String
            ExerciseID,
                                  String
                                          ExerciseName,
                                  String
                                          ExerciseRepetition,
                                  String
                                          ExerciseDuration,
                                  String
                                          ExerciseType,
                                  String
                                          ExerciseRound,
                                  String
                                          groupNumber,
                                  String
                                          ExerciseImage,
                                  String
                                          createdDate) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cValue = new ContentValues();

        cValue.put("RoutineName", RoutineName);
        cValue.put("userID", userID);
        cValue.put("trainingOrder", trainingOrder);
        cValue.put("ExerciseID", ExerciseID);
        cValue.put("ExerciseName", ExerciseName);
        cValue.put("ExerciseRepetition", ExerciseRepetition);
        cValue.put("ExerciseDuration", ExerciseDuration);
        cValue.put("ExerciseType", ExerciseType);
        cValue.put("ExerciseRound", ExerciseRound);
        cValue.put("groupNumber", groupNumber);
        cValue.put("ExerciseImage", ExerciseImage);
        cValue.put("createdDate", createdDate);
        db.insert("RoutineTable", null, cValue);
        db.close();

        Log.d(TAG, "RoutineTable  exercises inserted");


    }

    /**
     * The inner join drops routine rows whose ExerciseID has no catalog entry and adds the
     * catalog's ExerciseInformation text. One model per round row; there is no ORDER BY, so rows
     * come in SQLite's order rather than by trainingOrder.
     */
    public ArrayList RoutineExercises(String RoutineName) {
        ArrayList Exercises = new ArrayList();
        Exercises.clear();
        SQLiteDatabase db = this.getReadableDatabase();
        String q = "Select RoutineTable.ExerciseID," +
                "RoutineTable.ExerciseName," +
                "RoutineTable.ExerciseImage," +
                "RoutineTable.ExerciseType," +
                "RoutineTable.trainingOrder," +
                "RoutineTable.ExerciseRepetition," +
                "RoutineTable.ExerciseDuration," +
                "AllExercisesDb.ExerciseInformation from RoutineTable " +
                "inner join AllExercisesDb on RoutineTable.ExerciseID= AllExercisesDb.ExerciseNamesID " +
                "where RoutineName=?";
        Cursor c = db.rawQuery(q, new String[]{String.valueOf(RoutineName)});
        if (c.moveToFirst()) {

            do {

                RoutineDaysToPlayModel exercise = new RoutineDaysToPlayModel(c.getString(0),
                        c.getString(1),
                        c.getString(2),
                        c.getString(3),
                        c.getString(4),
                        c.getString(5),
                        c.getString(6),
                        c.getString(7)

                );


                Exercises.add(exercise);


            } while (c.moveToNext());

        }
        c.close();
        db.close();
        return Exercises;
    }


    /**
     * The join works the same way as in RoutineExercises, on BrivolorRoutineTable. Rows come in
     * SQLite's order.
     */
    public ArrayList RoutineExercisesBrivolor(String RoutineName) {
        ArrayList Exercises = new ArrayList();
        Exercises.clear();
        SQLiteDatabase db = this.getReadableDatabase();
        String q = "Select BrivolorRoutineTable.ExerciseID," +
                "BrivolorRoutineTable.ExerciseName," +
                "BrivolorRoutineTable.ExerciseImage," +
                "BrivolorRoutineTable.ExerciseType," +
                "BrivolorRoutineTable.trainingOrder," +
                "BrivolorRoutineTable.ExerciseRepetition," +
                "BrivolorRoutineTable.ExerciseDuration," +
                "AllExercisesDb.ExerciseInformation from BrivolorRoutineTable " +
                "inner join AllExercisesDb on BrivolorRoutineTable.ExerciseID= AllExercisesDb.ExerciseNamesID " +
                "where RoutineName=?";
        Cursor c = db.rawQuery(q, new String[]{String.valueOf(RoutineName)});
        if (c.moveToFirst()) {

            do {

                RoutineDaysToPlayModel exercise = new RoutineDaysToPlayModel(c.getString(0),
                        c.getString(1),
                        c.getString(2),
                        c.getString(3),
                        c.getString(4),
                        c.getString(5),
                        c.getString(6),
                        c.getString(7)

                );


                Exercises.add(exercise);


            } while (c.moveToNext());

        }
        c.close();
        db.close();
        return Exercises;
    }


    /**
     * Returns the highest numeric training order among the staged rows of the routine. CAST makes
     * orders "2", "10", "9" give "10", where a text comparison would give "9".
     */
    public String returnMaxTrainingOrder(String RoutineName) {
        String trainingOrder = "0";

        SQLiteDatabase db = this.getReadableDatabase();
        try {
            String q = "Select max(CAST(trainingOrder AS INTEGER)) as trainingOrder from tempRoutineTable where RoutineName=?";

            Cursor c = db.rawQuery(q, new String[]{String.valueOf(RoutineName)});
            // An aggregate query always yields one row, so with no staged rows max is NULL and
            // getString returns null, replacing the "0" default.
            if (c.moveToFirst()) {
                trainingOrder = c.getString(0);
            }
            c.close();
            db.close();
        } catch (IllegalStateException e) {
            trainingOrder = "0";
        }


        return trainingOrder;
    }

}
