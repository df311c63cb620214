"""Prints public.xml: each resource that exists in res/ keeps the id that the committed R classes
give it; ids named there are declared too, since aapt pins only declared ids."""
import os, re, sys

res_dir, r_files = sys.argv[1], sys.argv[2:]
ids = {}
for path in r_files:
    kind = None
    for line in open(path, encoding="utf-8"):
        m = re.match(r"\s*public static final class (\w+)", line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r"\s*public static final int (\w+) = (-?\d+);", line)
        if m and kind != "styleable":
            ids.setdefault((kind, m.group(1)), int(m.group(2)))

existing, used_ids = set(), set()
for root, _, files in os.walk(res_dir):
    folder = os.path.basename(root).split("-")[0]
    for f in files:
        text = open(os.path.join(root, f), encoding="utf-8").read() if f.endswith(".xml") else ""
        used_ids.update(re.findall(r"@\+id/(\w+)", text))
        if folder == "values":
            if f == "public.xml":
                continue
            for tag, name in re.findall(r"<(string|color|dimen|style|attr|array|string-array|integer|bool)\s+name=\"([\w.]+)\"", text):
                kind = {"string-array": "array"}.get(tag, tag)
                existing.add((kind, name.replace(".", "_")))
            for name in re.findall(r"<item\s+type=\"id\"\s+name=\"(\w+)\"", text):
                used_ids.add(name)
        elif folder in ("layout", "drawable", "anim", "menu", "raw", "xml", "color", "mipmap"):
            kind = "drawable" if folder == "mipmap" else folder
            existing.add((kind, os.path.splitext(os.path.splitext(f)[0])[0]))
existing.update(("id", n) for n in used_ids)

print('<?xml version="1.0" encoding="utf-8"?>')
print("<!-- Made by build/pin_ids.py on every build: do not edit. -->")
print("<resources>")
for (kind, name), value in sorted(ids.items()):
    if (kind, name) in existing:
        if kind == "id":
            print('    <item type="id" name="%s"/>' % name)
        print('    <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, value))
print("</resources>")
