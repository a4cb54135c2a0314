#!/usr/bin/env python3
# Builds src/main/assets/wpAutoSuggestPart*.db.wp and Whitelist.sqlite from the TSV files here.
# The auto-suggest SQL comes from the app's own SchemaCreator; run from the repository root.
import gzip, os, re, sqlite3, subprocess, tempfile

HERE = os.path.dirname(os.path.abspath(__file__))
ASSETS = os.path.join(HERE, "..", "..", "src", "main", "assets")
INPUTS = [("us-locations.tsv", "location", "USA"), ("ca-locations.tsv", "location", "Canada"),
		("businesses.tsv", "business", None)]

def schema_sql(name, kind, country):
	args = ",".join([os.path.join(HERE, name), kind] + ([country] if country else []))
	out = subprocess.run(["mvn", "-q", "-B", "compile", "exec:java", "-Dexec.classpathScope=compile",
			"-Dexec.mainClass=com.galvanor.search.data.autosuggest.SchemaCreator",
			"-Dexec.arguments=" + args], check=True, capture_output=True, text=True).stdout
	return [l for l in (re.sub(r"\x1b\[[0-9;]*m", "", l).strip() for l in out.splitlines())
			if l.startswith(("CREATE ", "INSERT "))]

def build(path, fill, version):
	if os.path.exists(path):
		os.remove(path)
	db = sqlite3.connect(path)
	fill(db)
	db.execute("PRAGMA user_version=%d" % version)
	db.commit()
	db.execute("VACUUM")
	db.close()
	with open(path, "rb") as f:
		return f.read()

def fill_autosuggest(db):
	done = set()
	for name, kind, country in INPUTS:
		for stmt in schema_sql(name, kind, country):
			if stmt not in done:
				db.execute(stmt)
			if stmt.startswith("CREATE "):
				done.add(stmt)
	# FTS tables ignore INTEGER PRIMARY KEY, and CursorAdapter needs _id: fill it from the rowid.
	db.execute("UPDATE locationAutoSuggest SET _id = rowid")
	db.execute("UPDATE businessAutoSuggest SET _id = rowid")

def fill_whitelist(db):
	db.execute("CREATE TABLE whitelist (category_id TEXT, name TEXT)")
	with open(os.path.join(HERE, "whitelist.tsv")) as f:
		db.executemany("INSERT INTO whitelist VALUES (?, ?)", [l.rstrip("\n").split("\t") for l in f if l.strip()])

def write(name, data):
	with open(os.path.join(ASSETS, name), "wb") as f:
		f.write(gzip.compress(data, mtime=0))

os.makedirs(ASSETS, exist_ok=True)
tmp = tempfile.mkdtemp()
data = build(os.path.join(tmp, "wpAutoSuggest.db"), fill_autosuggest, 2)
half = len(data) // 2
write("wpAutoSuggestPart1.db.wp", data[:half])
write("wpAutoSuggestPart2.db.wp", data[half:])
write("Whitelist.sqlite", build(os.path.join(tmp, "whiteList.db"), fill_whitelist, 1))
