/*
 * Reads one sheet from an uploaded workbook and writes lists of beans or maps as .xls with a bold
 * header row. Both export methods create an HSSF workbook, set its document title, write the
 * header through writeTitle, then fill text cells from row 1, rendering dates with one fixed
 * pattern. Bean columns come from excelFields, computed once from the first element's class and
 * reused for every element.
 */
package com.ralvalor.pams.common.util.excel;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.springframework.web.multipart.MultipartFile;

/**
 * Excel 的导入与导出（POI）。导出为 .xls：第一行为列名，其后每个对象一行；
 * 对象的列为带 @ExcelCell 的字段，按声明顺序（父类的在前）。导入读 .xls 或 .xlsx。
 */
public class ExcelUtil {

	private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 读取上传的 Excel 中第 sheetIndex 个工作表（从0起），没有该工作表时返回 null
	 *
	 * @param file 上传的 .xls 或 .xlsx 文件
	 * @param sheetIndex 工作表序号
	 * @return 工作表
	 * @throws Exception 文件不是 Excel
	 */
	public static Sheet parseExcel(MultipartFile file, int sheetIndex) throws Exception {
		try (InputStream in = file.getInputStream()) {
			// WorkbookFactory tells .xls from .xlsx by the stream content, not the file name.
			Workbook workbook = WorkbookFactory.create(in);
			if (sheetIndex < 0 || sheetIndex >= workbook.getNumberOfSheets()) {
				return null;
			}
			// The workbook is read fully into memory, so the returned sheet stays usable after the
			// stream closes.
			return workbook.getSheetAt(sheetIndex);
		}
	}

	/**
	 * 导出对象列表：工作表名为 sheetName，文档标题为 title，第一行为 titleList
	 *
	 * @param out 输出流
	 * @param title 文档标题
	 * @param sheetName 工作表名
	 * @param list 对象，列为带 @ExcelCell 的字段
	 * @param titleList 列名
	 * @throws Exception 写出失败
	 */
	public static <T> void getExcelAsTitle(OutputStream out, String title, String sheetName, List<T> list,
			List<String> titleList) throws Exception {
		HSSFWorkbook workbook = new HSSFWorkbook();
		// A new HSSF workbook has no summary information until this call creates it for the title.
		workbook.createInformationProperties();
		workbook.getSummaryInformation().setTitle(title);
		Sheet sheet = workbook.createSheet(sheetName == null ? "Sheet1" : sheetName);
		writeTitle(workbook, sheet, titleList.toArray(new String[0]));
		List<Field> fields = null;
		int rowIndex = 1;
		for (T obj : list) {
			if (fields == null) {
				fields = excelFields(obj.getClass());
				for (int i = 0; i < fields.size(); i++) {
					// POI widths are in 1/256 of a character, so width 20 gives 5120.
					sheet.setColumnWidth(i, fields.get(i).getAnnotation(ExcelCell.class).width() * 256);
				}
			}
			Row row = sheet.createRow(rowIndex++);
			for (int i = 0; i < fields.size(); i++) {
				Field field = fields.get(i);
				ExcelCell excelCell = field.getAnnotation(ExcelCell.class);
				Object value = field.get(obj);
				Cell cell = row.createCell(i);
				if (value == null) {
					cell.setCellValue("");
				} else if (value instanceof Date) {
					cell.setCellValue(new SimpleDateFormat(DATE_PATTERN).format((Date) value));
				} else if (excelCell.isDate() && value instanceof Number) {
					cell.setCellValue(new SimpleDateFormat(DATE_PATTERN).format(new Date(((Number) value).longValue())));
				} else {
					cell.setCellValue(value.toString());
				}
			}
		}
		// The stream is flushed but not closed; it stays with the caller.
		workbook.write(out);
		out.flush();
	}

	/**
	 * 导出 Map 列表：工作表名为 sheetName，文档标题为 title，第一行为 headerNames，
	 * 每行按 rowKeys 的顺序取 Map 中的值
	 *
	 * @param title 文档标题
	 * @param out 输出流
	 * @param sheetName 工作表名
	 * @param list 数据
	 * @param headerNames 列名
	 * @param rowKeys 各列在 Map 中的键
	 * @throws Exception 写出失败
	 */
	public static void exportExcel(String title, OutputStream out, String sheetName, List<Map<String, Object>> list,
			String[] headerNames, String[] rowKeys) throws Exception {
		HSSFWorkbook workbook = new HSSFWorkbook();
		workbook.createInformationProperties();
		workbook.getSummaryInformation().setTitle(title);
		Sheet sheet = workbook.createSheet(sheetName == null ? "Sheet1" : sheetName);
		writeTitle(workbook, sheet, headerNames);
		int rowIndex = 1;
		for (Map<String, Object> map : list) {
			Row row = sheet.createRow(rowIndex++);
			for (int i = 0; i < rowKeys.length; i++) {
				Object value = map.get(rowKeys[i]);
				if (value instanceof Date) {
					value = new SimpleDateFormat(DATE_PATTERN).format((Date) value);
				}
				// A missing key and a null value both give an empty cell; headerNames and rowKeys
				// pair by position.
				row.createCell(i).setCellValue(value == null ? "" : value.toString());
			}
		}
		for (int i = 0; i < headerNames.length; i++) {
			// Widths follow headerNames, so extra data columns keep the default width.
			sheet.setColumnWidth(i, 20 * 256);
		}
		workbook.write(out);
		out.flush();
	}

	private static void writeTitle(Workbook workbook, Sheet sheet, String[] titles) {
		CellStyle style = workbook.createCellStyle();
		Font font = workbook.createFont();
		font.setBold(true);
		style.setFont(font);
		Row row = sheet.createRow(0);
		for (int i = 0; i < titles.length; i++) {
			Cell cell = row.createCell(i);
			cell.setCellValue(titles[i]);
			cell.setCellStyle(style);
		}
	}

	/**
	 * 带 @ExcelCell 的字段，父类的在前，各类内按声明顺序
	 */
	private static List<Field> excelFields(Class<?> clazz) {
		LinkedList<List<Field>> levels = new LinkedList<List<Field>>();
		// Walks up the hierarchy, stopping at Object, or at null for interfaces.
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			List<Field> level = new ArrayList<Field>();
			for (Field field : c.getDeclaredFields()) {
				if (field.isAnnotationPresent(ExcelCell.class)) {
					// setAccessible lets field.get read private fields during export.
					field.setAccessible(true);
					level.add(field);
				}
			}
			// Adding each level at the front puts the topmost superclass first, e.g. Base fields
			// a, b and Child field c give a, b, c.
			levels.addFirst(level);
		}
		List<Field> fields = new ArrayList<Field>();
		for (List<Field> level : levels) {
			fields.addAll(level);
		}
		return fields;
	}
}
