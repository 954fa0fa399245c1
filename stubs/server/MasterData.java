/*
 * Part of the plain stand-in for the game's server: its master tables, read from the .tsv files
 * in stubs/server/tables (first line = column names), and the master-data controllers.
 */
package server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MasterData {

	/** VersionData's table names in table_id order; a name's version is the hash of its file. */
	private static final String[] VERSIONED = {"BuildingTableData", "BuildingParamTableData", "BuildingImageTableData",
			"CropTableData", "CropImageTableData", "AreaTableData", "LevelTableData", "QuestTableData", "AwardTableData",
			"AssistTableData", "HelpTableData", "MapTableData", "ItemTableData", "ItemImageTableData", "CompositeTableData",
			"CompositeResourceTableData", "StringTableData", "ImageTableData", "BackgroundTableData", "DailyQuestTableData"};

	/** Controller, then the tables its reply holds whole. */
	private static final String[][] TABLES = {
			{"GetTableBuilding", "BuildingTableData", "BuildingImageTableData"},
			{"GetTableBuildingParam", "BuildingParamTableData"},
			{"GetTableCrop", "CropTableData", "CropImageTableData"},
			{"GetTableArea", "AreaTableData"},
			{"GetTableLevel", "LevelTableData"},
			{"GetTableQuest", "QuestTableData"},
			{"GetTableAward", "AwardTableData"},
			{"GetTableAssist", "AssistTableData"},
			{"GetTableHelp", "HelpTableData"},
			{"GetTableMap", "MapTableData"},
			{"GetTableItem", "ItemTableData", "ItemImageTableData"},
			{"GetTableComposite", "CompositeTableData"},
			{"GetTableCompositeResource", "CompositeResourceTableData"},
			{"GetBackground", "BackgroundTableData"},
			{"GetTableDailyQuest", "DailyQuestTableData"}};

	private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
	private final Map<String, Long> versions = new LinkedHashMap<>();

	MasterData(File folder) throws IOException {
		for (File file : folder.listFiles((dir, name) -> name.endsWith(".tsv"))) {
			String name = file.getName().replace(".tsv", "");
			String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			versions.put(name, (long) (text.hashCode() & 0x7fffffff));
			List<Map<String, Object>> rows = new ArrayList<>();
			String[] lines = text.split("\r?\n");
			String[] columns = lines[0].split("\t", -1);
			for (String line : Arrays.copyOfRange(lines, 1, lines.length)) {
				if (line.isEmpty()) continue;
				String[] cells = line.split("\t", -1);
				Map<String, Object> row = new LinkedHashMap<>();
				for (int i = 0; i < columns.length; i++) {
					row.put(columns[i], i < cells.length ? cells[i] : "");
				}
				rows.add(row);
			}
			tables.put(name, rows);
		}
		versions.put("StringTableData", versions.get("StringResource"));
		versions.put("ImageTableData", versions.get("ImageResource"));
		// An image's hash is that of its data, as the client stores it beside the image.
		for (Map<String, Object> image : rows("ImageResource")) {
			image.put("hash", Integer.toHexString(String.valueOf(image.get("base_64")).hashCode()));
		}
	}

	List<Map<String, Object>> rows(String table) {
		return tables.getOrDefault(table, new ArrayList<>());
	}

	/** The first row whose column holds value, or null. */
	Map<String, Object> find(String table, String column, Object value) {
		for (Map<String, Object> row : rows(table)) {
			if (String.valueOf(value).equals(row.get(column))) return row;
		}
		return null;
	}

	void register(GameServer server) {
		server.api.put("GetTableVersion", (form, player) -> {
			List<Object> list = new ArrayList<>();
			for (int i = 0; i < VERSIONED.length; i++) {
				list.add(GameServer.row("table_id", i + 1, "table_name", VERSIONED[i], "version", versions.getOrDefault(VERSIONED[i], 0L)));
			}
			return GameServer.row("VersionData", list);
		});
		for (String[] entry : TABLES) {
			server.api.put(entry[0], (form, player) -> {
				Map<String, Object> data = new LinkedHashMap<>();
				for (int i = 1; i < entry.length; i++) {
					data.put(entry[i], rows(entry[i]));
				}
				return data;
			});
		}
		server.api.put("GetTableString", (form, player) -> page(form, "StringResource"));
		server.api.put("GetImageResource", (form, player) -> page(form, "ImageResource"));
	}

	/** offset and row_count select the rows; row_count 0 only counts them, -1 takes all from offset. */
	private Map<String, Object> page(Map<String, String> form, String table) {
		List<Map<String, Object>> all = rows(table);
		int offset = Math.min(Integer.parseInt(form.getOrDefault("offset", "0")), all.size());
		int count = Integer.parseInt(form.getOrDefault("row_count", "-1"));
		int end = count < 0 ? all.size() : Math.min(all.size(), offset + count);
		return GameServer.row("row_max", all.size(), table, new ArrayList<>(all.subList(offset, end)));
	}
}
