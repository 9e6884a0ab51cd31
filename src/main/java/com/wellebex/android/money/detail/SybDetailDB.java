/*
 * Wraps a SQLite table whose rows hold a detail type, a date and an amount. A caller must call
 * open() before any query; open() creates the helper for "detail.db" and takes a writable
 * database. insert, deleteAll, getAllDetail and totalMoney then run on that database until
 * close(). insert closes the database itself in its finally block, so a second call on the same
 * instance needs open() again. SybDetailDBOperator follows this open, call, close order once per
 * operation.
 */
package com.wellebex.android.money.detail;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.LinkedList;
import java.util.List;

public class SybDetailDB {

	//数据库操作类
	private SQLiteDatabase database;
	//创建数据库帮助类的实例
	private SybDetailDBHelper dbHelper;
	
	//数据库表名
	private static final String TABLENAME = "tb_detail";
	//数据库字段名
	private static final String DETAILTYPE = "detailtype";
	private static final String DATE = "date";
	private static final String MONEY = "money";
	
	//数据库字段编号
	private static final int DETAILTYPE_COLUMN = 0;
	private static final int DATE_COLUMN = 1;
	private static final int MONEY_COLUMN = 2;
	
	/**
	 * The column order detailtype, date, money matches DETAILTYPE_COLUMN 0, DATE_COLUMN 1 and
	 * MONEY_COLUMN 2. The cursor reads in getAllDetail depend on this when they use "select *".
	 */
	public static final String CREATETABLE = "create table " + "  "
					                                 + TABLENAME + "(" + DETAILTYPE + " varchar(20)" 
					                                 + "," + DATE + " varchar(20)" + "," + MONEY + " float" + ")";

	private Context context;
		
	/**
	 * Each getAllDetail starts a new list, so a read returns only its own rows.
	 */
	List<SybDetailBean> detailList = new LinkedList<SybDetailBean>();

	public SybDetailDB(Context context) {
		this.context = context;
	}
	//获取一个数据库操作类的实例
	public void open() {
		dbHelper = new SybDetailDBHelper(context, "detail.db", 1);
		database = dbHelper.getWritableDatabase();
	}
	//关闭连接，释放内存
	public void close() {
		if (database != null) {
			database.close();
		}
	}
	
	//操作数据库的方法，增、删、查
	public long insert(SybDetailBean sybDetail) {
		// Stores only the type, date and amount of the bean. If any step throws, the current row
		// value is returned: 0 if the insert never ran.
		long row = 0;
		try {
			database.beginTransaction();  //开始事务
			ContentValues values = new ContentValues();  //ContentValues的作用是插入字段名，和字段的值
			values.put(DETAILTYPE, sybDetail.getDetailType());

			values.put(DATE, sybDetail.getDate());

			values.put(MONEY, sybDetail.getMoney());
			//插入一条记录到数据库
			row = database.insert(TABLENAME, null, values);
			database.setTransactionSuccessful();  //设置事务标记为成功
			database.endTransaction();  //提交事务
		} catch (Exception e) {
			return row;
		} finally {
			database.close();
		}
		return row;
	}
	//将表里的内容删除
	public void deleteAll() {
		try {
			database.delete(TABLENAME, null, null);
		} catch (Exception e) {

		}

	}
	//获取一定条数，按detailType类型的明细数据
	public List<SybDetailBean> getAllDetail(String detailType, int pageNo) {
		detailList = new LinkedList<SybDetailBean>();
		String sql = "select * from " + TABLENAME + " ";
		String[] args = null;

		// "明细" adds no filter and returns every type. Any other value matches on a substring. For
		// example "消费" becomes the argument "%消费%", and the query keeps every type that contains
		// it.
		if (!"明细".equals(detailType)){
			sql += "where detailType like ?";
			args = new String[] { "%" + detailType + "%" };
		}
		// "收益" replaces the whole query. Rows are grouped by date and amount, so each group's sum
		// is the amount times its count: two 1.5 rows on one date give one row of 3.0. The literal
		// takes the place of the placeholder, so args is reset to null.
		if ("收益".equals(detailType)){
			sql = "select detailType,date,sum(money) from tb_detail  where detailtype = '收益'" +
					" group by date,money ";
			args = null;
		}
		// pageNo becomes the LIMIT with no OFFSET, so it caps the number of rows returned from the
		// newest date down. It does not select a page.
		sql += " order by date desc limit " + pageNo;

		try {
			Cursor cursor = database.rawQuery(sql, args);
			while (cursor.moveToNext()) {
				SybDetailBean sybDetail = new SybDetailBean();
				// The indexes 0, 1 and 2 also fit the grouped query, whose columns are detailType,
				// date and sum(money) in that order.
				sybDetail.setDetailType(cursor.getString(DETAILTYPE_COLUMN));

				sybDetail.setDate(cursor.getString(DATE_COLUMN));

				sybDetail.setMoney(cursor.getDouble(MONEY_COLUMN));
				detailList.add(sybDetail);
			}
			cursor.close();
		} catch (Exception e) {
			System.out.println(e);
		}

		return detailList;
	}

	private void getSY(){

		String sql = "select detailType,date,sum(money) from tb_detail  where detailtype = '收益'" +
				" group by date,money ";
		try {
			Cursor cursor = database.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				SybDetailBean sybDetail = new SybDetailBean();
				sybDetail.setDetailType(cursor.getString(DETAILTYPE_COLUMN));

				sybDetail.setDate(cursor.getString(DATE_COLUMN));

				sybDetail.setMoney(cursor.getDouble(MONEY_COLUMN));
				detailList.add(sybDetail);
			}
			cursor.close();
		} catch (Exception e) {
		}

	}

	public double totalMoney(String detailType){
		
		double money = 0d;
		// Sums the amount over every type that contains detailType as a substring. The aggregate
		// yields a single row, so the loop reads one value. On an exception the result stays 0.
		String sql = "select sum(money) from " + TABLENAME + " where detailType like ? ";

		try{
			Cursor cursor = database.rawQuery(sql, new String[] { "%" + detailType + "%" });
			while (cursor.moveToNext()) {
				money = cursor.getDouble(0);
			}
			cursor.close();
		}
		catch (Exception e) {
			System.out.println(e);
		}
		return money;
	}
}
