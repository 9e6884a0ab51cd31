/* Stand-in for the fund company's server: loads its data files and works out fund figures. */
package com.wellebex.stub.server;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * The server's data: settings, customers, funds, NAV history, holdings and trade applications,
 * read from the tab-separated files (first line = column names) of one folder.
 */
final class FundData {

	/** Shown for a return whose start lies before the fund's first NAV. */
	static final String NONE = "-99999999.00";

	final Path dir;
	final Properties conf = new Properties();
	final List<Map<String, String>> customers, funds, holdings, applies;
	/** fundcode to rows {navdate, pernetvalue, totalnetvalue, hfincomeratio, incomeratio}, oldest first. */
	private final Map<String, List<String[]>> navs = new HashMap<String, List<String[]>>();

	FundData(Path dir) throws IOException {
		this.dir = dir;
		try (Reader r = Files.newBufferedReader(dir.resolve("server.properties"), StandardCharsets.UTF_8)) {
			conf.load(r);
		}
		customers = table(dir.resolve("customers.tsv"), "\t");
		funds = table(dir.resolve("funds.tsv"), "\t");
		holdings = table(dir.resolve("holdings.tsv"), "\t");
		applies = table(dir.resolve("applies.tsv"), "\t");
		for (Map<String, String> f : funds) {
			List<String[]> rows = new ArrayList<String[]>();
			Path p = dir.resolve("nav").resolve(f.get("fundcode") + ".csv");
			if (Files.exists(p)) {
				for (Map<String, String> n : table(p, ",")) {
					rows.add(new String[] { n.get("navdate"), n.get("pernetvalue"), n.get("totalnetvalue"),
							n.getOrDefault("hfincomeratio", "0.0000"), n.getOrDefault("incomeratio", "0.0000") });
				}
			}
			navs.put(f.get("fundcode"), rows);
		}
	}

	private static List<Map<String, String>> table(Path p, String sep) throws IOException {
		List<String> lines = Files.readAllLines(p, StandardCharsets.UTF_8);
		String[] head = lines.get(0).split(sep, -1);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (String line : lines.subList(1, lines.size())) {
			if (line.isEmpty()) {
				continue;
			}
			String[] v = line.split(sep, -1);
			Map<String, String> row = new LinkedHashMap<String, String>();
			for (int i = 0; i < head.length; i++) {
				row.put(head[i], i < v.length ? v[i] : "");
			}
			rows.add(row);
		}
		return rows;
	}

	/** The first row of the table whose column equals the value, or null. */
	static Map<String, String> find(List<Map<String, String>> table, String column, String value) {
		for (Map<String, String> row : table) {
			if (row.get(column).equals(value)) {
				return row;
			}
		}
		return null;
	}

	Map<String, String> fund(String code) {
		return find(funds, "fundcode", code);
	}

	List<String[]> nav(String code) {
		List<String[]> rows = navs.get(code);
		return rows == null ? Collections.<String[]>emptyList() : rows;
	}

	/** Latest NAV row; a fund without NAV (still in issue) is at par. */
	String[] latest(String code) {
		List<String[]> rows = nav(code);
		return rows.isEmpty() ? new String[] { "", "1.0000", "1.0000", "0.0000", "0.0000" } : rows.get(rows.size() - 1);
	}

	/** NAV change in % from the last row on or before base to the latest row. */
	String since(String code, LocalDate base) {
		String[] from = null;
		for (String[] r : nav(code)) {
			if (LocalDate.parse(r[0]).isAfter(base)) {
				break;
			}
			from = r;
		}
		return from == null ? NONE : pct(latest(code)[1], from[1]);
	}

	String dayinc(String code) {
		List<String[]> rows = nav(code);
		return rows.size() < 2 ? "0.00" : pct(rows.get(rows.size() - 1)[1], rows.get(rows.size() - 2)[1]);
	}

	String seasoninc(String code) {
		List<String[]> rows = nav(code);
		return rows.isEmpty() ? NONE : since(code, LocalDate.parse(latest(code)[0]).minusMonths(3));
	}

	String yearinc(String code) {
		List<String[]> rows = nav(code);
		return rows.isEmpty() ? NONE : since(code, LocalDate.parse(latest(code)[0]).withDayOfYear(1).minusDays(1));
	}

	private static String pct(String now, String before) {
		return money((Double.parseDouble(now) / Double.parseDouble(before) - 1) * 100);
	}

	static String money(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	/** The figures productList and productDetail share for one fund. */
	Map<String, Object> quote(Map<String, String> f) {
		String code = f.get("fundcode");
		String[] n = latest(code);
		return Json.obj("fundcode", code, "fundname", f.get("fundname"), "fundtypestr", f.get("fundtypestr"),
				"fundflag", f.get("fundflag"), "pernetvalue", n[1], "navdate", n[0], "dayinc", dayinc(code),
				"totalnetvalue", n[2], "incomeratio", n[4], "hfincomeratio", n[3], "buybusin", f.get("buybusin"),
				"fixedinvestment", f.get("fixedinvestment"), "sharetype", f.get("sharetype"),
				"seasonhinc", seasoninc(code), "thisyearinc", yearinc(code));
	}
}
