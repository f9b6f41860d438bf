#!/usr/bin/env python3
"""Copies src/main/res to target/res and pins every resource it defines to its number in the
committed R.java (values/public.xml), declaring the ids that layouts only name with @+id."""
import os, re, shutil, sys
import xml.etree.ElementTree as ET

src, out, rjava = sys.argv[1], sys.argv[2], sys.argv[3]
numbers, kind = {}, None
for line in open(rjava, encoding="utf-8"):
    m = re.search(r"class (\w+) \{", line)
    if m:
        kind = m.group(1)
    m = re.search(r"int (\w+)=(0x[0-9a-f]{8});", line)
    if m and kind != "styleable":
        numbers[(kind, m.group(1))] = m.group(2)

shutil.rmtree(out, ignore_errors=True)
shutil.copytree(src, out)
defined, ids = set(), set()
for folder in os.listdir(out):
    kind = folder.split("-")[0]
    for name in os.listdir(os.path.join(out, folder)):
        path = os.path.join(out, folder, name)
        if name.endswith(".xml"):
            text = open(path, encoding="utf-8").read()
            ids.update(re.findall(r"@\+id/(\w+)", text))
        if kind != "values":
            defined.add((kind, name.split(".")[0]))
            continue
        for e in ET.parse(path).getroot():
            tag = {"string-array": "array", "integer-array": "array", "declare-styleable": None}.get(e.tag, e.tag)
            if e.tag == "declare-styleable":
                defined.update(("attr", a.get("name")) for a in e if a.get("format") or len(a))
                defined.update(("id", v.get("name")) for a in e for v in a)
            elif tag == "item":
                defined.add((e.get("type"), e.get("name")))
            else:
                defined.add((tag, e.get("name")))
with open(os.path.join(out, "values", "zz_ids.xml"), "w", encoding="utf-8") as f:
    f.write("<resources>\n")
    for name in sorted(ids - {n for k, n in defined if k == "id"}):
        f.write('  <item type="id" name="%s"/>\n' % name)
        defined.add(("id", name))
    f.write("</resources>\n")
with open(os.path.join(out, "values", "zz_public.xml"), "w", encoding="utf-8") as f:
    f.write("<resources>\n")
    for kind, name in sorted(defined):
        if (kind, name) in numbers:
            f.write('  <public type="%s" name="%s" id="%s"/>\n' % (kind, name, numbers[(kind, name)]))
        else:
            print("not in R.java: %s/%s" % (kind, name))
    f.write("</resources>\n")
