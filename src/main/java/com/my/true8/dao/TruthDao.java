/*
 * Reads and writes the truth-or-dare question table behind one shared helper. The static
 * getRawData and insert(db, list) run during the helper's onCreate and turn raw resource lines
 * into rows. The instance from getInstance replaces the whole table with insert(list), lists one
 * type with select, and picks one row of that type with getRadomQuestion. Rows keep their
 * insertion order through the autoincrement _id, which select sorts on.
 */
package com.my.true8.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.my.true8.model.QuestionData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TruthDao {

    private QLibDbOpenHelper dbOpenHelper = null;

    /**
     * Process-wide instance; the helper keeps the context passed on the first getInstance call.
     */
    private static TruthDao truthDao;

    /**
     * 私有构造函数
     *
     * @param context 上下文
     */
    private TruthDao(Context context) {
        if (dbOpenHelper == null) {
            dbOpenHelper = new QLibDbOpenHelper(context, "truth", null, 1);
        }
    }

    /**
     * 获取单例
     */
    public static TruthDao getInstance(Context context) {
        if (truthDao == null) {
            truthDao = new TruthDao(context);
        }
        return truthDao;
    }

    /**
     * 插入到数据库中
     */
    public void insert(List<QuestionData> list) throws SQLException {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        // 开启数据库事务
        db.beginTransaction();
        // 数据库事务操作
        try {
            // 先删除以前的数据
            db.execSQL("DELETE FROM " + QLibDbOpenHelper.TABLENAME);
            // Any exception before setTransactionSuccessful makes endTransaction roll back the
            // delete and every insert of this call.
            for (int i = 0; i < list.size(); i++) {
                String sql = "INSERT INTO " + QLibDbOpenHelper.TABLENAME + " (id,content,type) VALUES (" + list.get(i).getId() + "," + list.get(i).getContent().trim().replace("？", "") + "," + list.get(i).getType() + ")";
                // Values are bound as arguments, so quotes or commas in the content need no
                // escaping; unlike the static insert, this one also fills the id column.
                db.execSQL("INSERT INTO " + QLibDbOpenHelper.TABLENAME + " (id, content,type) VALUES (?,?,?)",
                        new Object[]{list.get(i).getId(), list.get(i).getContent(), list.get(i).getType()});
            }

            db.setTransactionSuccessful();
        } finally {
            // 结束数据库事务
            db.endTransaction();
        }
    }

    /**
     * 查询指定类型的题目
     */
    public List<QuestionData> select(String type) {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        // Only rows of the given type come back, in _id order; for the built-in data, this is the
        // line order of the resource file.
        Cursor cursor = db.rawQuery("select * from " + QLibDbOpenHelper.TABLENAME + " where type = ? order by _id", new String[]{String.valueOf(type)});
        List<QuestionData> questions = new ArrayList<QuestionData>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String content = cursor.getString(cursor.getColumnIndex("content"));

                QuestionData questionData = new QuestionData();
                questionData.setId(id);
                questionData.setContent(content);
                questionData.setType(type);
                questions.add(questionData);
            }
        }
        cursor.close();
        // The database is closed after each query, so each call to select opens it again through
        // getReadableDatabase.
        db.close();
        return questions;
    }

    /**
     * 随机获取一条数据
     */
    public QuestionData getRadomQuestion(String type) {
        List<QuestionData> qa = select(type);
        // If the type has no rows, nextInt throws IllegalArgumentException, so the type needs at
        // least one row. With five rows and a draw of 1, an even millisecond count mirrors the
        // index to 5 - 1 - 1 = 3. The index always stays between 0 and size - 1.
        int j = new Random().nextInt(qa.size());
        if (System.currentTimeMillis() % 2 == 0) {//当前时间毫秒数的奇偶性决定正偏倚还是斜偏倚
            j = qa.size() - 1 - j;
            if (j < 0) {
                j = 0;
            }
        }
        QuestionData question = qa.get(j);
        return question;
    }
    
    /**
     * Adds each question with only content and type, so id stays NULL in the row. It opens no
     * transaction of its own and writes through whatever database the caller passes, here the one
     * given to onCreate.
     */
    public static void insert(SQLiteDatabase db,List<QuestionData> list) {
    	for (int i = 0;i<list.size() ;i++ ) {
    		ContentValues values = new ContentValues();  
            values.put("content",list.get(i).getContent());  
            values.put("type", list.get(i).getType());
            db.insert(QLibDbOpenHelper.TABLENAME, null, values); 
    	}
    }
    
    /**
     * Turns each line of the raw resource into one question of the given type, blank lines
     * included. On an IOException, the stack trace is printed and the lines read so far are
     * returned.
     */
    public static List<QuestionData> getRawData(Context context,String type,int fileId) {
    	List<QuestionData> list = new ArrayList<QuestionData>();
    	InputStream in = context.getResources().openRawResource(fileId);
    	try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            String line;  
            while ((line = reader.readLine()) != null) {  
            	QuestionData qa = new QuestionData();
            	qa.setType(type);
                qa.setContent(line);
            	list.add(qa);
            }  
        } catch (IOException e) {  
            e.printStackTrace();  
        }
    	return list;
    }
}
