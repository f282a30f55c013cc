/*
 * Creates the SQLite question table the first time the database file is opened. It fills the table
 * from two raw text resources through TruthDao: the risk lines are typed "1" and come first, then
 * the truth lines are typed "0". Later opens leave the rows as they are.
 */
package com.my.true8.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.my.true8.R;
import com.my.true8.model.QuestionData;

import java.util.List;

public class QLibDbOpenHelper extends SQLiteOpenHelper {
	public final  static String TABLENAME = "trueQa";
	private Context context;

	/**
	 * 构造函数 需要传入的参数为,上下文,数据名称
	 */
	public QLibDbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		// The factory argument is not used; null is passed, so the default cursor factory applies.
		super(context, name, null, version);
		this.context = context;
	}

	/**
	 * 创建题库表,并导入真心话和大冒险的原始数据
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 建表
		String sql = "create table trueQa(_id INTEGER primary key autoincrement,id TEXT,content TEXT,type TEXT not null);";
		db.execSQL(sql);
		List<QuestionData> questions = TruthDao.getRawData(context,"1",R.raw.raw_risk);
		List<QuestionData> truths = TruthDao.getRawData(context,"0",R.raw.raw_true);
		for (QuestionData qa : truths) {
			questions.add(qa);
		}
		TruthDao.insert(db,questions);
	}

	/**
	 * 当前不做数据库升级功能
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {

	}
}
