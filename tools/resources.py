#!/usr/bin/env python3
"""Keeps src/main/res in step with the committed activity/R.java.

1. Every drawable that code or resources name and that has no file gets a plain placeholder:
   a small solid PNG (or a solid <shape> for shape_* names), its colour taken from its name.
2. res/values/public.xml pins each resource that exists and that R.java names to R.java's number.
Run it after adding resources: python3 tools/resources.py
"""
import glob, hashlib, os, re, struct, zlib, colorsys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
RES = os.path.join(ROOT, 'src/main/res')
R_JAVA = os.path.join(ROOT, 'src/main/java/com/elterel/user/activity/R.java')


def read_r():
    r, kind = {}, None
    for line in open(R_JAVA, encoding='utf-8'):
        m = re.match(r'\s*public static final class (\w+)', line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r'\s*public static final int (\w+) = (\d+);', line)
        if m and kind != 'styleable':
            r.setdefault(kind, {})[m.group(1)] = int(m.group(2))
    return r


def sources():
    files = glob.glob(os.path.join(ROOT, 'src/main/java/**/*.java'), recursive=True)
    files += glob.glob(os.path.join(ROOT, 'stubs/sdk/**/*.java'), recursive=True)
    return [f for f in files if not f.endswith('/R.java')]


def colour(name):
    """A colour from the name: its hue from a hash, darker for pressed/focused/on states."""
    hue = int(hashlib.md5(re.sub(r'_(pressed|focused|selected|on|off)$', '', name).encode()).hexdigest()[:4], 16) / 65535.0
    light = 0.35 if re.search(r'(pressed|focused|selected|_on|ok)$', name) else 0.6
    return tuple(int(c * 255) for c in colorsys.hls_to_rgb(hue, light, 0.55))


def png(path, rgb, size=24):
    row = b'\x00' + bytes(rgb) * size
    raw = zlib.compress(row * size)
    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    data = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0)) \
        + chunk(b'IDAT', raw) + chunk(b'IEND', b'')
    open(path, 'wb').write(data)


def res_files(folder_prefix):
    return [f for d in glob.glob(os.path.join(RES, folder_prefix + '*')) for f in glob.glob(os.path.join(d, '*'))]


def main():
    r = read_r()
    code = ''.join(open(f, encoding='utf-8').read() for f in sources())
    xml = ''.join(open(f, encoding='utf-8').read() for f in glob.glob(os.path.join(RES, '*/*.xml'))
                  if not f.endswith('public.xml'))
    xml += open(os.path.join(ROOT, 'src/main/AndroidManifest.xml'), encoding='utf-8').read()
    # 1. placeholders
    have = {os.path.splitext(os.path.basename(f))[0].replace('.9', '') for f in res_files('drawable')}
    wanted = set(re.findall(r'R\.drawable\.(\w+)', code)) | set(re.findall(r'@drawable/(\w+)', xml))
    os.makedirs(os.path.join(RES, 'drawable'), exist_ok=True)
    for name in sorted(wanted - have):
        if name not in r.get('drawable', {}):
            print('not in R.java, skipped:', name)
            continue
        rgb = colour(name)
        if name.startswith('shape_'):
            open(os.path.join(RES, 'drawable', name + '.xml'), 'w').write(
                '<?xml version="1.0" encoding="utf-8"?>\n<!-- placeholder: a plain solid shape -->\n'
                '<shape xmlns:android="http://schemas.android.com/apk/res/android">\n'
                '    <solid android:color="#%02x%02x%02x"/>\n    <corners android:radius="4dp"/>\n</shape>\n' % rgb)
        else:
            png(os.path.join(RES, 'drawable', name + '.png'), rgb)
        print('placeholder:', name)
    # 2. public.xml
    present = {}
    for f in res_files('drawable'):
        present.setdefault('drawable', set()).add(os.path.splitext(os.path.basename(f))[0].replace('.9', ''))
    for kind in ('layout', 'anim', 'xml', 'raw'):
        for f in res_files(kind):
            present.setdefault(kind, set()).add(os.path.splitext(os.path.basename(f))[0])
    values = ''.join(open(f, encoding='utf-8').read() for f in glob.glob(os.path.join(RES, 'values*/*.xml'))
                     if not f.endswith('public.xml'))
    for tag, kind in (('style', 'style'), ('color', 'color'), ('string', 'string'), ('dimen', 'dimen'),
                      ('bool', 'bool'), ('integer', 'integer'), ('attr', 'attr'), ('string-array', 'array'),
                      ('array', 'array'), ('integer-array', 'array')):
        for name in re.findall(r'<%s\s+name="([\w.]+)"' % tag, values):
            present.setdefault(kind, set()).add(name.replace('.', '_'))
    ids = set(re.findall(r'R\.id\.(\w+)', code)) | set(re.findall(r'@\+id/(\w+)', xml))
    out = ['<?xml version="1.0" encoding="utf-8"?>',
           '<!-- Made by tools/resources.py: pins each resource to its number in activity/R.java. -->', '<resources>']
    for name in sorted(ids & set(r['id'])):
        out.append('    <item type="id" name="%s"/>' % name)
        out.append('    <public type="id" name="%s" id="0x%08x"/>' % (name, r['id'][name]))
    for kind in sorted(present):
        for name in sorted(present[kind] & set(r.get(kind, {}))):
            real = name
            if kind == 'style':
                real = re.search(r'<style\s+name="(%s)"' % name.replace('_', '[._]'), values).group(1)
            out.append('    <public type="%s" name="%s" id="0x%08x"/>' % (kind, real, r[kind][name]))
    out.append('</resources>\n')
    os.makedirs(os.path.join(RES, 'values'), exist_ok=True)
    open(os.path.join(RES, 'values', 'public.xml'), 'w').write('\n'.join(out))


if __name__ == '__main__':
    main()
