/*
 * Keeps a local SQLite table of fund records and maps its rows to and from FundInfo beans. insert
 * writes a whole list in one transaction; the query methods read rows back by fund code, fund
 * type, keyword search or purchase code, sorted on several columns, and getAllFundFlag returns the
 * distinct type and flag pairs as FundTypeInfo. Every method works through one shared connection
 * that open() sets up, so open() must run first. Errors are caught inside each method and logged
 * only when GeneralUtil.isPrintLog allows, so callers see empty, partial or default results
 * instead of exceptions.
 */
package com.wellebex.android.money.fundproduct.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.wellebex.android.common.util.ArithUtil;
import com.wellebex.android.common.util.DBUtil;
import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.android.money.bean.FundInfo;
import com.wellebex.android.money.bean.FundTypeInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AllFundInfoDB {
	
	private static final String TAG = "AllFundInfoDB";
	
	/**
	 * Used to build DBUtil in open() and to decide, through GeneralUtil.isPrintLog, whether caught
	 * errors are logged.
	 */
	private Context context;
	
	/**
	 * Null until open() runs; every query, insert and delete uses this one connection.
	 */
	private SQLiteDatabase database;
	
	private DBUtil dbHelper;
	
	private static final String TABLENAME = "allfund";
	
	private static final String FUNDCODE = "fundcode";
	private static final String FUNDNAME = "fundname";
	private static final String SHARETYPE = "sharetype";
	private static final String FUNDRISKLEVEL = "fundrisklevel";
	private static final String NETVALUE = "netvalue";
	private static final String NEVDATE = "nevdate";
	private static final String INCOMERATIO = "incomeratio";
	private static final String INCOMEUNIT = "incomeunit";
	private static final String TOTALNETVALUE = "totalnetvalue";
	private static final String BUYBUSIN = "buybusin";
	private static final String FIXEDINVESTMENT = "fixedinvestment";
	private static final String UPRATION = "upration";
	private static final String FUNDTYPE = "fundtype";
	private static final String FUNDFLAG = "fundflag";
	private static final String FIRSTLETTER = "firstletter";
	private static final String FUNDSTATUS = "fundstatus";
	private static final String FUNDORDERNO = "fundorderno";
	private static final String DAYINC = "dayinc";
	private static final String SEASONINC = "seasoninc";
	private static final String YEARINC = "yearinc";
	
	/**
	 * Positions of the columns in a "select *" row. They must match the column order in
	 * CREATETABLE, since every query reads cells by these indexes rather than by name. For
	 * example, FUNDFLAG_COLUMN is 13 because fundflag is the fourteenth column declared.
	 */
	private static final int FUNDCODE_COLUMN = 0;
	private static final int FUNDNAME_COLUMN = 1;
	private static final int SHARETYPE_COLUMN = 2;
	private static final int FUNDRISKLEVEL_COLUMN = 3;
	private static final int NETVALUE_COLUMN = 4;
	private static final int NEVDATE_COLUMN = 5;
	private static final int INCOMERATIO_COLUMN = 6;
	private static final int INCOMEUNIT_COLUMN = 7;
	private static final int TOTALNETVALUE_COLUMN = 8;
	private static final int BUYBUSIN_COLUMN = 9;
	private static final int FIXEDINVESTMENT_COLUMN = 10;
	private static final int UPRATION_COLUMN = 11;
	private static final int FUNDTYPE_COLUMN = 12;
	private static final int FUNDFLAG_COLUMN = 13;
	private static final int FIRSTLETTER_COLUMN = 14;
	private static final int FUNDSTATUS_COLUMN = 15;
	private static final int FUNDORDERNO_COLUMN = 16;
	private static final int DAYINC_COLUMN = 17;
	private static final int SEASONINC_COLUMN = 18;
	private static final int YEARINC_COLUMN = 19;
	
	/**
	 * "if not exists" means that running this on a database that already holds the table keeps the
	 * old column layout. The index constants above then only stay valid if that layout has the
	 * same order.
	 */
	public final static String CREATETABLE = "create table if not exists " +
            TABLENAME + "(" + 
			FUNDCODE + " VARCHAR(100)," +
			FUNDNAME + " VARCHAR(100)," +
			SHARETYPE + " VARCHAR(100)," +
			FUNDRISKLEVEL + " VARCHAR(100)," +
			NETVALUE + " DOUBLE," +
			NEVDATE + " VARCHAR(100)," +
			INCOMERATIO + " DOUBLE," +
			INCOMEUNIT + " DOUBLE," +
			TOTALNETVALUE + " DOUBLE," +
			BUYBUSIN + " VARCHAR(100)," +
			FIXEDINVESTMENT + " VARCHAR(100)," +
			UPRATION + " DOUBLE," +
			FUNDTYPE + " VARCHAR(100)," +
			FUNDFLAG + " VARCHAR(100)," +
			FIRSTLETTER + " VARCHAR(100)," +
			FUNDSTATUS + " VARCHAR(100)," +
			FUNDORDERNO + " DOUBLE," +
			DAYINC + " VARCHAR(20)," +
			SEASONINC + " VARCHAR(20)," +
			YEARINC + " VARCHAR(20))";
	
	public final static String DROPTABLE = "drop table if exists " + TABLENAME;
	
	public AllFundInfoDB(Context context){
    	this.context = context;
    }
	
	/**
	 * Each call makes a new DBUtil and takes a writable database from it. Call this before any
	 * query, insert or delete, because those use the database field directly.
	 */
	public void open(){
    	dbHelper = new DBUtil(context);
    	database = dbHelper.getWritableDatabase();
    }
    
    /**
     * Does nothing if open() was never called, because the field is still null then.
     */
    public void close(){
    	if(database != null){
    		database.close();
    	}
    }
    
    /**
     * Writes every FundInfo in the list as a new row, without checking for rows that already have
     * the same fund code. It returns the last row id, or -1 if an exception was thrown. When an
     * exception occurs, setTransactionSuccessful is skipped, so the whole batch is rolled back. A
     * null list throws inside the try and also gives -1.
     */
    public long insert(ArrayList<FundInfo> fundInfoList){
    	long result = 0;
    	try {
    		database.beginTransaction();//开始一个事务
    		Iterator<FundInfo> fundInfoIter = fundInfoList.iterator();
    		while(fundInfoIter.hasNext()){
    			FundInfo fundInfo = fundInfoIter.next();
    			// A new ContentValues is made for each row, keyed by column name, so fields from
    			// one fund never carry over to the next.
    			ContentValues values = new ContentValues();
    			values.put(FUNDCODE, fundInfo.getFundcode());
    			values.put(FUNDNAME, fundInfo.getFundname());
    			values.put(SHARETYPE, fundInfo.getSharetype());
    			values.put(FUNDRISKLEVEL, fundInfo.getFundrisklevel());
    			// The numeric fields are converted with Double.valueOf so the values stored match
    			// the DOUBLE columns. This is also why numeric sorting on netvalue, upration,
    			// incomeratio and fundorderno works in the queries below.
    			values.put(NETVALUE, Double.valueOf(fundInfo.getNetvalue()));
    			values.put(NEVDATE, fundInfo.getNevdate());
    			values.put(INCOMERATIO, Double.valueOf(fundInfo.getIncomeratio()));
    			values.put(INCOMEUNIT, Double.valueOf(fundInfo.getIncomeunit()));
    			values.put(TOTALNETVALUE, Double.valueOf(fundInfo.getTotalnetvalue()));
    			values.put(BUYBUSIN, fundInfo.getBuybusin());
    			values.put(FIXEDINVESTMENT, fundInfo.getFixedinvestment());
    			values.put(UPRATION, Double.valueOf(fundInfo.getUpration()));
    			values.put(FUNDTYPE, fundInfo.getFundtype());
    			values.put(FUNDFLAG, fundInfo.getFundflag());
    			values.put(FIRSTLETTER, fundInfo.getFirstletter());
    			values.put(FUNDSTATUS, fundInfo.getFundStatus());
    			values.put(FUNDORDERNO, Double.valueOf(fundInfo.getFundOrderNo()));
    			values.put(DAYINC, fundInfo.getDayInc());
    			values.put(SEASONINC, fundInfo.getSeasonInc());
    			values.put(YEARINC, fundInfo.getYearInc());
    			// Only the row id of the last insert is kept in result. It is 0 for an empty list,
    			// and -1 when that last insert failed, per SQLiteDatabase.insert, or the batch threw.
    			result = database.insert(TABLENAME, null, values);
    		}
    		// This is only reached when no row threw. It makes endTransaction commit all rows
    		// together instead of rolling them back.
    		database.setTransactionSuccessful();//设置事务标志
    	} catch (Exception e) {
    		result = -1;
    		if(GeneralUtil.isPrintLog(context)){
    			Log.e(TAG,"错误",e);	
    		}
		} finally{
			// The transaction ends (rolled back unless marked successful) and the connection is
			// closed here on every path. After insert() returns, open() must be called again
			// before any query or delete().
			database.endTransaction();//结束事务
			database.close();
		}
		return result;
    }
    
    /**
     * Returns every row as a FundInfo, ordered by fundorderno ascending. Because that column is
     * DOUBLE, order numbers sort numerically, so 2 comes before 10. If the table is empty, the
     * list is empty. If an exception is thrown partway through, the rows already read stay in the
     * list.
     */
    public List<FundInfo> getAllFundInfo(){
    	List<FundInfo> fundInfoList = new LinkedList<FundInfo>();
    	String sql = "select * from " + TABLENAME + " order by " + FUNDORDERNO;
    	try {
    		Cursor cursor = database.rawQuery(sql, null);
    		// This guard skips the read loop when there are no rows, so an empty table returns the
    		// empty LinkedList created above.
    		if(cursor.getCount()>0){
    			cursor.moveToFirst();
    			while(!cursor.isAfterLast()){
    				FundInfo fundInfo = new FundInfo();
    				fundInfo.setFundcode(cursor.getString(FUNDCODE_COLUMN));
    				fundInfo.setFundname(cursor.getString(FUNDNAME_COLUMN));
    				fundInfo.setSharetype(cursor.getString(SHARETYPE_COLUMN));
    				fundInfo.setFundrisklevel(cursor.getString(FUNDRISKLEVEL_COLUMN));
    				// The four value columns pass through ArithUtil.formatDecimal with 4 as the
    				// second argument, and upration uses 2. Changing those arguments changes what
    				// every caller of these queries receives.
    				fundInfo.setNetvalue(ArithUtil.formatDecimal(cursor.getDouble(NETVALUE_COLUMN),4));
    				fundInfo.setNevdate(cursor.getString(NEVDATE_COLUMN));
    				fundInfo.setIncomeratio(ArithUtil.formatDecimal(cursor.getDouble(INCOMERATIO_COLUMN),4));
    				fundInfo.setIncomeunit(ArithUtil.formatDecimal(cursor.getDouble(INCOMEUNIT_COLUMN),4));
    				fundInfo.setTotalnetvalue(ArithUtil.formatDecimal(cursor.getDouble(TOTALNETVALUE_COLUMN),4));
    				fundInfo.setBuybusin(cursor.getString(BUYBUSIN_COLUMN));
    				fundInfo.setFixedinvestment(cursor.getString(FIXEDINVESTMENT_COLUMN));
    				fundInfo.setUpration(ArithUtil.formatDecimal(cursor.getDouble(UPRATION_COLUMN),2));
    				fundInfo.setFundtype(cursor.getString(FUNDTYPE_COLUMN));
    				fundInfo.setFundflag(cursor.getString(FUNDFLAG_COLUMN));
    				fundInfo.setFirstletter(cursor.getString(FIRSTLETTER_COLUMN));
    				fundInfo.setFundStatus(cursor.getString(FUNDSTATUS_COLUMN));
    				// fundorderno is stored as DOUBLE but read with getString, so SQLite turns a
    				// stored 3 into the text "3.0". If the cell is null, String.valueOf(Object)
    				// gives the four-letter text "null" rather than a null reference.
    				fundInfo.setFundOrderNo(String.valueOf(cursor.getString(FUNDORDERNO_COLUMN)));
    				fundInfo.setDayInc(cursor.getString(DAYINC_COLUMN));
    				fundInfo.setSeasonInc(cursor.getString(SEASONINC_COLUMN));
    				fundInfo.setYearInc(cursor.getString(YEARINC_COLUMN));
    				fundInfoList.add(fundInfo);
    				cursor.moveToNext();
    			}
    		}
    		// This is reached only when no exception was thrown. On the error path the method
    		// returns without reaching this close.
    		cursor.close();
    	} catch (Exception e) {
    		if(GeneralUtil.isPrintLog(context)){
    			Log.e(TAG,"错误",e);	
    		}
		}
    	return fundInfoList;
    }
    
    /**
     * 获取所有的基金，按涨幅和收益率递增或者递减排序
     * @param isAsc true:递增 false:递减
     * @return 基金列表
     */
    public List<FundInfo> getAllFundInfo(boolean isAsc){
    	List<FundInfo> fundInfoList = new LinkedList<FundInfo>();
    	// isAsc affects only the upration and incomeratio keys. The keys before them always use
    	// fixed directions and take priority.
    	String sort = (isAsc ? " asc" : " desc");
    	// Rows are sorted first by buybusin as text, then by newest nevdate, then by fundflag, and
    	// only then by upration and incomeratio, with fundorderno breaking any remaining ties.
    	// datetime() returns NULL for a nevdate SQLite cannot parse, and NULL sorts lowest. So
    	// under "desc", funds with unparseable dates fall after dated funds that share the same
    	// buybusin.
    	String sql = "select * from " + TABLENAME + " order by " + BUYBUSIN + ", datetime(" + NEVDATE +") desc, "
    			+ FUNDFLAG + ", " + UPRATION + sort + ", " + INCOMERATIO + sort + ", " + FUNDORDERNO;
    	try {
    		Cursor cursor = database.rawQuery(sql, null);
    		if(cursor.getCount()>0){
    			cursor.moveToFirst();
    			while(!cursor.isAfterLast()){
    				FundInfo fundInfo = new FundInfo();
    				fundInfo.setFundcode(cursor.getString(FUNDCODE_COLUMN));
    				fundInfo.setFundname(cursor.getString(FUNDNAME_COLUMN));
    				fundInfo.setSharetype(cursor.getString(SHARETYPE_COLUMN));
    				fundInfo.setFundrisklevel(cursor.getString(FUNDRISKLEVEL_COLUMN));
    				fundInfo.setNetvalue(ArithUtil.formatDecimal(cursor.getDouble(NETVALUE_COLUMN),4));
    				fundInfo.setNevdate(cursor.getString(NEVDATE_COLUMN));
    				fundInfo.setIncomeratio(ArithUtil.formatDecimal(cursor.getDouble(INCOMERATIO_COLUMN),4));
    				fundInfo.setIncomeunit(ArithUtil.formatDecimal(cursor.getDouble(INCOMEUNIT_COLUMN),4));
    				fundInfo.setTotalnetvalue(ArithUtil.formatDecimal(cursor.getDouble(TOTALNETVALUE_COLUMN),4));
    				fundInfo.setBuybusin(cursor.getString(BUYBUSIN_COLUMN));
    				fundInfo.setFixedinvestment(cursor.getString(FIXEDINVESTMENT_COLUMN));
    				fundInfo.setUpration(ArithUtil.formatDecimal(cursor.getDouble(UPRATION_COLUMN),2));
    				fundInfo.setFundtype(cursor.getString(FUNDTYPE_COLUMN));
    				fundInfo.setFundflag(cursor.getString(FUNDFLAG_COLUMN));
    				fundInfo.setFirstletter(cursor.getString(FIRSTLETTER_COLUMN));
    				fundInfo.setFundStatus(cursor.getString(FUNDSTATUS_COLUMN));
    				fundInfo.setFundOrderNo(String.valueOf(cursor.getString(FUNDORDERNO_COLUMN)));
    				fundInfo.setDayInc(cursor.getString(DAYINC_COLUMN));
    				fundInfo.setSeasonInc(cursor.getString(SEASONINC_COLUMN));
    				fundInfo.setYearInc(cursor.getString(YEARINC_COLUMN));
    				fundInfoList.add(fundInfo);
    				cursor.moveToNext();
    			}
    		}
    		cursor.close();
    	} catch (Exception e) {
    		if(GeneralUtil.isPrintLog(context)){
    			Log.e(TAG,"错误",e);	
    		}
		}
    	return fundInfoList;
    }
    
    /**
     * Never returns null. When no row matches, the result is a FundInfo made with its default
     * constructor and no setters called.
     */
    public FundInfo getFundInfoByFundcode(String fundcode){
    	FundInfo fundInfo = new FundInfo();
    	String sql = "select * from " + TABLENAME + " where fundcode = ?";
    	try {
    		// A null code is bound as an empty string, so it only matches rows whose fundcode is
    		// exactly empty.
    		Cursor cursor = database.rawQuery(sql, new String[]{fundcode == null ? "" : fundcode});
    		if(cursor.getCount()>0){
    			cursor.moveToFirst();
    			// Every matching row is written into the same object. If several rows share the
    			// code, the fields of the last row the cursor visits are the ones returned.
    			while(!cursor.isAfterLast()){
    				fundInfo.setFundcode(cursor.getString(FUNDCODE_COLUMN));
    				fundInfo.setFundname(cursor.getString(FUNDNAME_COLUMN));
    				fundInfo.setSharetype(cursor.getString(SHARETYPE_COLUMN));
    				fundInfo.setFundrisklevel(cursor.getString(FUNDRISKLEVEL_COLUMN));
    				fundInfo.setNetvalue(ArithUtil.formatDecimal(cursor.getDouble(NETVALUE_COLUMN),4));
    				fundInfo.setNevdate(cursor.getString(NEVDATE_COLUMN));
    				fundInfo.setIncomeratio(ArithUtil.formatDecimal(cursor.getDouble(INCOMERATIO_COLUMN),4));
    				fundInfo.setIncomeunit(ArithUtil.formatDecimal(cursor.getDouble(INCOMEUNIT_COLUMN),4));
    				fundInfo.setTotalnetvalue(ArithUtil.formatDecimal(cursor.getDouble(TOTALNETVALUE_COLUMN),4));
    				fundInfo.setBuybusin(cursor.getString(BUYBUSIN_COLUMN));
    				fundInfo.setFixedinvestment(cursor.getString(FIXEDINVESTMENT_COLUMN));
    				fundInfo.setUpration(ArithUtil.formatDecimal(cursor.getDouble(UPRATION_COLUMN),2));
    				fundInfo.setFundtype(cursor.getString(FUNDTYPE_COLUMN));
    				fundInfo.setFundflag(cursor.getString(FUNDFLAG_COLUMN));
    				fundInfo.setFirstletter(cursor.getString(FIRSTLETTER_COLUMN));
    				fundInfo.setFundStatus(cursor.getString(FUNDSTATUS_COLUMN));
    				fundInfo.setFundOrderNo(String.valueOf(cursor.getString(FUNDORDERNO_COLUMN)));
    				fundInfo.setDayInc(cursor.getString(DAYINC_COLUMN));
    				fundInfo.setSeasonInc(cursor.getString(SEASONINC_COLUMN));
    				fundInfo.setYearInc(cursor.getString(YEARINC_COLUMN));
    				cursor.moveToNext();
    			}
    		}
    		cursor.close();
    	} catch (Exception e) {
    		if(GeneralUtil.isPrintLog(context)){
    			Log.e(TAG,"错误",e);	
    		}
		}
    	return fundInfo;
    }
    
    /**
     * Returns "" when no row has the given type. Otherwise it returns the fundflag of the first
     * row SQLite yields, which can be null if that cell is null. No ORDER BY is given, so which
     * row comes first is not fixed by this query.
     */
    public String getFundFlagByFundType(String fundtype){
    	String fundFlag = "";
    	String sql = "select * from " + TABLENAME + " where fundtype = ?";
    	try {
    		Cursor cursor = database.rawQuery(sql, new String[]{fundtype == null ? "" : fundtype});
    		if(cursor.getCount()>0){
    			cursor.moveToFirst();
    			fundFlag = cursor.getString(FUNDFLAG_COLUMN);
    		}
    		cursor.close();
    	} catch (Exception e) {
    		if(GeneralUtil.isPrintLog(context)){
    			Log.e(TAG,"错误",e);	
    		}
		}
    	return fundFlag;
    }
    
    public List<FundTypeInfo> getAllFundFlag(){
    	List<FundTypeInfo> fundTypeInfoList = new ArrayList<FundTypeInfo>();
    	// DISTINCT applies to all three columns together. A fund type whose rows carry two
    	// different fundorderno values therefore appears twice, once for each order number.
    	String sql = "select distinct " + FUNDTYPE + ", " + FUNDFLAG + ", " + FUNDORDERNO + " from " + TABLENAME + " order by " + FUNDORDERNO;
    	try {
    		Cursor cursor = database.rawQuery(sql, null);
    		if(cursor.getCount()>0){
    			cursor.moveToFirst();
    			cursor.moveToFirst();
    			while(!cursor.isAfterLast()){
    				FundTypeInfo fundTypeInfo = new FundTypeInfo();
    				// Indexes 0 to 2 follow the select list here (fundtype, fundflag,
    				// fundorderno), not the table-wide _COLUMN constants.
    				fundTypeInfo.setFundtype(cursor.getString(0));
    				fundTypeInfo.setFundflag(cursor.getString(1));
    				fundTypeInfo.setFundOrderNo(String.valueOf(cursor.getString(2)));
    				fundTypeInfoList.add(fundTypeInfo);
    				cursor.moveToNext();
    			}
    		}
    		cursor.close();
    	} catch (Exception e) {
    		if(GeneralUtil.isPrintLog(context)){
    			Log.e(TAG,"错误",e);	
    		}
		}
    	return fundTypeInfoList;
    }
    
    /**
     * Returns the funds of one type, sorted the same way as getAllFundInfo(boolean) except that
     * fundflag is not a sort key. A null type is bound as "" and matches only rows whose fundtype
     * is empty.
     */
    public List<FundInfo> getFundInfoByFundtype(String fundtype, boolean isAsc){
    	List<FundInfo> fundInfoList = new LinkedList<FundInfo>();
    	String sort = (isAsc ? " asc" : " desc");
    	// As in the other sorted queries, isAsc only sets the direction of the upration and
    	// incomeratio keys. buybusin and the nevdate key come first.
    	String sql = "select * from " + TABLENAME + " where " + FUNDTYPE +" = ?"
    			+ " order by " + BUYBUSIN + ", " + "datetime(" + NEVDATE + ") desc, " + UPRATION + sort 
    			+ ", " + INCOMERATIO + sort + ", " + FUNDORDERNO;  
    	try {
    		Cursor cursor = database.rawQuery(sql, new String[]{fundtype == null ? "" : fundtype});
    		if(cursor.getCount()>0){
    			cursor.moveToFirst();
    			while(!cursor.isAfterLast()){
    				FundInfo fundInfo = new FundInfo();
    				fundInfo.setFundcode(cursor.getString(FUNDCODE_COLUMN));
    				fundInfo.setFundname(cursor.getString(FUNDNAME_COLUMN));
    				fundInfo.setSharetype(cursor.getString(SHARETYPE_COLUMN));
    				fundInfo.setFundrisklevel(cursor.getString(FUNDRISKLEVEL_COLUMN));
    				fundInfo.setNetvalue(ArithUtil.formatDecimal(cursor.getDouble(NETVALUE_COLUMN),4));
    				fundInfo.setNevdate(cursor.getString(NEVDATE_COLUMN));
    				fundInfo.setIncomeratio(ArithUtil.formatDecimal(cursor.getDouble(INCOMERATIO_COLUMN),4));
    				fundInfo.setIncomeunit(ArithUtil.formatDecimal(cursor.getDouble(INCOMEUNIT_COLUMN),4));
    				fundInfo.setTotalnetvalue(ArithUtil.formatDecimal(cursor.getDouble(TOTALNETVALUE_COLUMN),4));
    				fundInfo.setBuybusin(cursor.getString(BUYBUSIN_COLUMN));
    				fundInfo.setFixedinvestment(cursor.getString(FIXEDINVESTMENT_COLUMN));
    				fundInfo.setUpration(ArithUtil.formatDecimal(cursor.getDouble(UPRATION_COLUMN),2));
    				fundInfo.setFundtype(cursor.getString(FUNDTYPE_COLUMN));
    				fundInfo.setFundflag(cursor.getString(FUNDFLAG_COLUMN));
    				fundInfo.setFirstletter(cursor.getString(FIRSTLETTER_COLUMN));
    				fundInfo.setFundStatus(cursor.getString(FUNDSTATUS_COLUMN));
    				fundInfo.setFundOrderNo(String.valueOf(cursor.getString(FUNDORDERNO_COLUMN)));
    				fundInfo.setDayInc(cursor.getString(DAYINC_COLUMN));
    				fundInfo.setSeasonInc(cursor.getString(SEASONINC_COLUMN));
    				fundInfo.setYearInc(cursor.getString(YEARINC_COLUMN));
    				fundInfoList.add(fundInfo);
    				cursor.moveToNext();
    			}
    		}
    		cursor.close();
    	} catch (Exception e) {
    		if(GeneralUtil.isPrintLog(context)){
    			Log.e(TAG,"错误",e);	
    		}
		}
    	return fundInfoList;
    }
    
    /**
     * Finds funds whose code, name or firstletter contains the search text, and optionally keeps
     * only those of one fund type. Results are ordered with upration and incomeratio always
     * descending.
     */
    public List<FundInfo> getFundInfoListBySearchContent(String searchContent, String fundtype){
    	List<FundInfo> fundInfoList = new LinkedList<FundInfo>();
    	// When GeneralUtil.isEmpty reports the search empty, the pattern becomes "%#####%" instead
    	// of "%%". "%%" would match every row, while "%#####%" matches only values containing five
    	// '#' characters. A search of "00" becomes "%00%". Any % or _ typed by the user acts as a
    	// LIKE wildcard, and LIKE ignores ASCII letter case, so "abc" also matches "ABC".
    	String keyword = "%" + (GeneralUtil.isEmpty(searchContent)?"#####":searchContent) + "%";
    	String sql = "select * from " + TABLENAME 
    			+ " where (" + FUNDCODE + " like ? or "
				+ FUNDNAME + " like ? or "
				+ FIRSTLETTER + " like ?)"
				+ (GeneralUtil.isEmpty(fundtype) ? "" : " and " + FUNDTYPE + " = ?") 
				+ " order by " + BUYBUSIN + ", " + "datetime(" + NEVDATE + ") desc, " + FUNDFLAG + ", " 
				+ UPRATION + " desc," + INCOMERATIO + " desc, " + FUNDORDERNO;  
    	// The number of arguments must equal the number of ? placeholders. Both are chosen by the
    	// same GeneralUtil.isEmpty(fundtype) test, so an empty type gives three arguments and a
    	// filled one gives four.
    	String[] selectionArgs = GeneralUtil.isEmpty(fundtype)
    			? new String[]{keyword, keyword, keyword}
    			: new String[]{keyword, keyword, keyword, fundtype};
    	try {
    		Cursor cursor = database.rawQuery(sql, selectionArgs);
    		if(cursor.getCount()>0){
    			cursor.moveToFirst();
    			while(!cursor.isAfterLast()){
    				FundInfo fundInfo = new FundInfo();
    				fundInfo.setFundcode(cursor.getString(FUNDCODE_COLUMN));
    				fundInfo.setFundname(cursor.getString(FUNDNAME_COLUMN));
    				fundInfo.setSharetype(cursor.getString(SHARETYPE_COLUMN));
    				fundInfo.setFundrisklevel(cursor.getString(FUNDRISKLEVEL_COLUMN));
    				fundInfo.setNetvalue(ArithUtil.formatDecimal(cursor.getDouble(NETVALUE_COLUMN),4));
    				fundInfo.setNevdate(cursor.getString(NEVDATE_COLUMN));
    				fundInfo.setIncomeratio(ArithUtil.formatDecimal(cursor.getDouble(INCOMERATIO_COLUMN),4));
    				fundInfo.setIncomeunit(ArithUtil.formatDecimal(cursor.getDouble(INCOMEUNIT_COLUMN),4));
    				fundInfo.setTotalnetvalue(ArithUtil.formatDecimal(cursor.getDouble(TOTALNETVALUE_COLUMN),4));
    				fundInfo.setBuybusin(cursor.getString(BUYBUSIN_COLUMN));
    				fundInfo.setFixedinvestment(cursor.getString(FIXEDINVESTMENT_COLUMN));
    				fundInfo.setUpration(ArithUtil.formatDecimal(cursor.getDouble(UPRATION_COLUMN),2));
    				fundInfo.setFundtype(cursor.getString(FUNDTYPE_COLUMN));
    				fundInfo.setFundflag(cursor.getString(FUNDFLAG_COLUMN));
    				fundInfo.setFirstletter(cursor.getString(FIRSTLETTER_COLUMN));
    				fundInfo.setFundStatus(cursor.getString(FUNDSTATUS_COLUMN));
    				fundInfo.setFundOrderNo(String.valueOf(cursor.getString(FUNDORDERNO_COLUMN)));
    				fundInfo.setDayInc(cursor.getString(DAYINC_COLUMN));
    				fundInfo.setSeasonInc(cursor.getString(SEASONINC_COLUMN));
    				fundInfo.setYearInc(cursor.getString(YEARINC_COLUMN));
    				fundInfoList.add(fundInfo);
    				cursor.moveToNext();
    			}
    		}
    		cursor.close();
    	} catch (Exception e) {
    		if(GeneralUtil.isPrintLog(context)){
    			Log.e(TAG,"错误",e);	
    		}
		}
    	return fundInfoList;
    }
    
    /**
     * Runs the same keyword search as getFundInfoListBySearchContent, with the same empty-search
     * pattern. It has no type filter, and it keeps only rows whose buybusin is one of the two
     * literal codes in the IN list.
     */
    public List<FundInfo> getCanBuyFundListBySearchContent(String searchContent){
    	List<FundInfo> fundInfoList = new LinkedList<FundInfo>();
    	String keyword = "%" + (GeneralUtil.isEmpty(searchContent)?"#####":searchContent) + "%";
    	String sql = "select * from " + TABLENAME 
    			+ " where (" + FUNDCODE + " like ? or "
				+ FUNDNAME + " like ? or "
				+ FIRSTLETTER + " like ?)"
				+ " and " + BUYBUSIN + " in ('020','022')"
				+ " order by " + BUYBUSIN + ", " + "datetime(" + NEVDATE + ") desc, " + FUNDFLAG + ", " 
				+ UPRATION + " desc," + INCOMERATIO + " desc, " + FUNDORDERNO;  
    	try {
    		Cursor cursor = database.rawQuery(sql, new String[]{keyword, keyword, keyword});
    		if(cursor.getCount()>0){
    			cursor.moveToFirst();
    			while(!cursor.isAfterLast()){
    				FundInfo fundInfo = new FundInfo();
    				fundInfo.setFundcode(cursor.getString(FUNDCODE_COLUMN));
    				fundInfo.setFundname(cursor.getString(FUNDNAME_COLUMN));
    				fundInfo.setSharetype(cursor.getString(SHARETYPE_COLUMN));
    				fundInfo.setFundrisklevel(cursor.getString(FUNDRISKLEVEL_COLUMN));
    				fundInfo.setNetvalue(ArithUtil.formatDecimal(cursor.getDouble(NETVALUE_COLUMN),4));
    				fundInfo.setNevdate(cursor.getString(NEVDATE_COLUMN));
    				fundInfo.setIncomeratio(ArithUtil.formatDecimal(cursor.getDouble(INCOMERATIO_COLUMN),4));
    				fundInfo.setIncomeunit(ArithUtil.formatDecimal(cursor.getDouble(INCOMEUNIT_COLUMN),4));
    				fundInfo.setTotalnetvalue(ArithUtil.formatDecimal(cursor.getDouble(TOTALNETVALUE_COLUMN),4));
    				fundInfo.setBuybusin(cursor.getString(BUYBUSIN_COLUMN));
    				fundInfo.setFixedinvestment(cursor.getString(FIXEDINVESTMENT_COLUMN));
    				fundInfo.setUpration(ArithUtil.formatDecimal(cursor.getDouble(UPRATION_COLUMN),2));
    				fundInfo.setFundtype(cursor.getString(FUNDTYPE_COLUMN));
    				fundInfo.setFundflag(cursor.getString(FUNDFLAG_COLUMN));
    				fundInfo.setFirstletter(cursor.getString(FIRSTLETTER_COLUMN));
    				fundInfo.setFundStatus(cursor.getString(FUNDSTATUS_COLUMN));
    				fundInfo.setFundOrderNo(String.valueOf(cursor.getString(FUNDORDERNO_COLUMN)));
    				fundInfo.setDayInc(cursor.getString(DAYINC_COLUMN));
    				fundInfo.setSeasonInc(cursor.getString(SEASONINC_COLUMN));
    				fundInfo.setYearInc(cursor.getString(YEARINC_COLUMN));
    				fundInfoList.add(fundInfo);
    				cursor.moveToNext();
    			}
    		}
    		cursor.close();
    	} catch (Exception e) {
    		if(GeneralUtil.isPrintLog(context)){
    			Log.e(TAG,"错误",e);	
    		}
		}
    	return fundInfoList;
    }
    
    /**
     * Returns true if at least one row has the given code. If the query throws, the result stays
     * false, so an error cannot be told apart from "not found".
     */
    public boolean isExistFundInfoByFundcode(String fundcode){
    	boolean flag = false;
    	String sql = "select * from " + TABLENAME + " where fundcode = ?";
    	try {
    		Cursor cursor = database.rawQuery(sql, new String[]{fundcode == null ? "" : fundcode});
    		if(cursor.getCount()>0){
    			flag = true;
    		}
    		cursor.close();
    	} catch (Exception e) {
    		if(GeneralUtil.isPrintLog(context)){
    			Log.e(TAG,"错误",e);	
    		}
		}
    	return flag;
    }
    
    
    /**
     * Removes all rows but keeps the table. Passing a null where clause to SQLiteDatabase.delete
     * matches every row. Failures are only logged.
     */
    public void delete() {
    	try {
    		database.delete(TABLENAME, null, null);
			
		} catch (Exception e) {
			if(GeneralUtil.isPrintLog(context)){
				Log.e(TAG,"错误",e);
			}
		}
	}

}
