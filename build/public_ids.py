#!/usr/bin/env python3
"""Writes values/public.xml and values/gen_ids.xml so that aapt gives each resource that res/ defines
the id that the committed R.java gives it. Usage: public_ids.py R.java res/ out/values/"""
import os, re, sys
from xml.etree import ElementTree

r_java, res, out = sys.argv[1:4]
ids, kind = {}, None
for line in open(r_java, encoding='utf-8'):
    m = re.search(r'public static final class (\w+)', line)
    if m:
        kind = m.group(1)
    m = re.search(r'public static final int (\w+) = (\d+);', line)
    if m and kind != 'styleable':
        ids[(kind, m.group(1))] = int(m.group(2))

defined, made_ids = {}, set()
value_tags = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'attr': 'attr',
              'string-array': 'array', 'integer-array': 'array', 'array': 'array', 'integer': 'integer',
              'bool': 'bool', 'plurals': 'plurals'}
for folder in sorted(os.listdir(res)):
    kind = folder.split('-')[0]
    for f in sorted(os.listdir(os.path.join(res, folder))):
        path = os.path.join(res, folder, f)
        if f.endswith('.xml'):
            text = open(path, encoding='utf-8').read()
            made_ids.update(re.findall(r'@\+id/(\w+)', text))
        if kind != 'values':
            defined[(kind, f.split('.')[0])] = f.split('.')[0]
            continue
        for el in ElementTree.parse(path).getroot().iter():
            name = el.get('name')
            if not name:
                continue
            t = el.get('type') if el.tag == 'item' else value_tags.get(el.tag)
            if t:
                defined[(t, name.replace('.', '_'))] = name
for name in made_ids:
    defined[('id', name)] = name

with open(os.path.join(out, 'public.xml'), 'w', encoding='utf-8') as p:
    p.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for (t, rname), name in sorted(defined.items()):
        if (t, rname) in ids:
            p.write('  <public type="%s" name="%s" id="0x%08x"/>\n' % (t, name, ids[(t, rname)]))
    p.write('</resources>\n')
with open(os.path.join(out, 'gen_ids.xml'), 'w', encoding='utf-8') as p:
    p.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for name in sorted(made_ids):
        p.write('  <item type="id" name="%s"/>\n' % name)
    p.write('</resources>\n')
