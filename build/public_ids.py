#!/usr/bin/env python3
"""Pins every resource defined in src/main/res to the id the first commit's R.java gives it.

Writes target/res-gen/values/public.xml, which aapt reads as an overlay beside src/main/res.
Ids also get an <item type="id"/> so that aapt knows them as symbols.
"""
import os, re, sys

R_JAVA = "src/main/java/com/example/bangnifuwu/R.java"
RES = "src/main/res"
OUT = "target/res-gen/values/public.xml"

ids, kind = {}, None
for line in open(R_JAVA, encoding="utf-8"):
    m = re.search(r"static final class (\w+)", line)
    if m:
        kind = m.group(1)
    m = re.search(r"static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+)", line)
    if m and kind:
        ids[(kind, m.group(1))] = m.group(2)

defined = set()
for folder in sorted(os.listdir(RES)):
    kind_dir = folder.split("-")[0]
    for name in sorted(os.listdir(os.path.join(RES, folder))):
        path = os.path.join(RES, folder, name)
        text = open(path, encoding="utf-8", errors="replace").read() if name.endswith(".xml") else ""
        if kind_dir == "values":
            for tag, attrs in re.findall(r"<(string|color|dimen|style|item|attr)\b([^>]*)>", text):
                n = re.search(r'name="([^"]+)"', attrs)
                t = re.search(r'type="([^"]+)"', attrs)
                if n and (tag != "item" or t):
                    defined.add((t.group(1) if tag == "item" else tag, n.group(1)))
        else:
            defined.add((kind_dir, name.split(".")[0]))
        for n in re.findall(r'@\+id/(\w+)', text):
            defined.add(("id", n))

lines = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
for kind, name in sorted(defined):
    if (kind, name.replace(".", "_")) not in ids:
        sys.exit("public_ids.py: %s/%s is not in R.java" % (kind, name))
    if kind == "id":
        lines.append('  <item type="id" name="%s"/>' % name)
for kind, name in sorted(defined):
    lines.append('  <public type="%s" name="%s" id="%s"/>' % (kind, name, ids[(kind, name.replace(".", "_"))]))
lines.append("</resources>")
os.makedirs(os.path.dirname(OUT), exist_ok=True)
with open(OUT, "w", encoding="utf-8") as f:
    f.write("\n".join(lines) + "\n")
