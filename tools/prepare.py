#!/usr/bin/env python3
"""Prepares what Maven compiles and what Robolectric loads. Run by tools/build.sh before Maven.

1. Each AAR that Maven copied to target/aar/NAME.jar becomes its classes (classes.jar with
   libs/*.jar merged in), and its res/, R.txt and manifest go to target/aar-res/NAME.
2. The AARs' res/ is made readable for Debian's aapt v1 (framework-res of API 29): -v30 and later
   folders are dropped, android:lStar attrs deleted and <macro> values inlined.
3. aapt packages src/main/res with them into target/resources.ap_. Ids that the first commit's
   R.java files give are pinned through a generated public.xml.
4. R.java is written for every package that the build's sources use R from, and for each AAR
   package (with the symbols of its R.txt), into target/src.
5. The files that the source lists name are linked into target/src and target/test-src, which
   Maven compiles. The lists are tools/sources/*.txt, or those that SOURCES names (comma-separated).
   A line names a file or folder under src/main/java, under src/test/java as "test/PATH", or
   under stubs/ (outside code that is not served, replaced) as "stubs/PATH"; a
   line that starts with "-" leaves a file or folder out again; "#" starts a comment.
   The first commit's R.java files are always left out: R is written with their ids.
6. com/android/tools/test_config.properties tells Robolectric where the resources are.
"""
import glob, io, os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.environ.get('BUILD_DIR') or os.path.join(ROOT, 'target')
JAVA = os.path.join(ROOT, 'src/main/java')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
MAIN_PACKAGE = 'com.zoho.iot'
ANDROID_NS = '{http://schemas.android.com/apk/res/android}'


def unpack_aars():
    """target/aar/NAME.jar: an .aar the first time, its classes afterwards."""
    for jar in sorted(glob.glob(os.path.join(TARGET, 'aar', '*.jar'))):
        name = os.path.basename(jar)[:-4]
        with zipfile.ZipFile(jar) as z:
            names = z.namelist()
            if 'AndroidManifest.xml' not in names:
                continue  # already done
            out = os.path.join(TARGET, 'aar-res', name)
            shutil.rmtree(out, ignore_errors=True)
            for n in names:
                if n.startswith('res/') or n in ('R.txt', 'AndroidManifest.xml'):
                    z.extract(n, out)
            merged = io.BytesIO()
            seen = set()
            with zipfile.ZipFile(merged, 'w', zipfile.ZIP_DEFLATED) as m:
                inner = [n for n in names if n == 'classes.jar' or re.match(r'libs/[^/]+\.jar$', n)]
                for n in inner:
                    with zipfile.ZipFile(io.BytesIO(z.read(n))) as c:
                        for e in c.infolist():
                            if e.filename not in seen and not e.is_dir():
                                seen.add(e.filename)
                                m.writestr(e.filename, c.read(e.filename))
        with open(jar, 'wb') as f:
            f.write(merged.getvalue())


def aar_dirs():
    return sorted(d for d in glob.glob(os.path.join(TARGET, 'aar-res', '*')) if os.path.isdir(d))


def manifest_package(path):
    return ET.parse(path).getroot().get('package')


OLD_SUPPORT = ('com.android.support_', 'android.arch.')
NEWER_API = re.compile(r'-v(3\d|[4-9]\d)(?=$|-)')


def clean_aar_res(src, dst):
    """Copies an AAR's res/ in a form that aapt v1 with API 29 reads."""
    macros = {}
    for f in glob.glob(os.path.join(src, 'values*', '*.xml')):
        for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding='utf-8').read()):
            macros[m.group(1)] = m.group(2).strip()

    def inline(text):
        for _ in range(5):
            new = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
            if new == text:
                break
            text = new
        return text

    for folder in os.listdir(src):
        if NEWER_API.search(folder):
            continue
        os.makedirs(os.path.join(dst, folder), exist_ok=True)
        for f in os.listdir(os.path.join(src, folder)):
            s, d = os.path.join(src, folder, f), os.path.join(dst, folder, f)
            if not f.endswith('.xml'):
                shutil.copyfile(s, d)
                continue
            text = open(s, encoding='utf-8').read()
            text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
            text = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', text)
            text = re.sub(r'\s*android:lStar="[^"]*"', '', text)
            text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item name="\1" type="id"/>', text)
            text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
            text = re.sub(r'<font name="([^"]+)">([^<]*)</font>', r'<item name="\1" type="font">\2</item>', text)
            text = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
            text = inline(text)
            open(d, 'w', encoding='utf-8').write(text)


def given_ids():
    """(type, name) -> id from the first commit's R.java files."""
    ids = {}
    for f in glob.glob(os.path.join(JAVA, '**', 'R.java'), recursive=True):
        text = open(f, encoding='utf-8').read()
        for m in re.finditer(r'class (\w+)\s*\{(.*?)\n\s*\}', text, re.S):
            for name, value in re.findall(r'int (\w+)\s*=\s*(0x[0-9a-fA-F]+)', m.group(2)):
                ids[(m.group(1), name)] = value
    return ids


def defined_resources(res_dirs):
    """(type, name as in R) -> name as written, for what the given res folders define."""
    found = {}
    for res in res_dirs:
        for folder in os.listdir(res):
            kind = folder.split('-')[0]
            for f in glob.glob(os.path.join(res, folder, '*')):
                base = os.path.basename(f).split('.')[0]
                if kind != 'values':
                    found[(kind, base)] = base
                if f.endswith('.xml'):
                    text = open(f, encoding='utf-8', errors='replace').read()
                    found.update((('id', n), n) for n in re.findall(r'@\+id/([\w.]+)', text))
                    if kind == 'values':
                        for tag, name in re.findall(r'<(\w+(?:-\w+)?)\s[^>]*?name="([\w.]+)"', text):
                            t = {'string-array': 'array', 'integer-array': 'array', 'declare-styleable': 'styleable',
                                 'item': None, 'public': None, 'macro': None, 'enum': None, 'flag': None}.get(tag, tag)
                            if t:
                                found[(t, name.replace('.', '_'))] = name
                        for name, t in re.findall(r'<item[^>]*name="([\w.]+)"[^>]*type="(\w+)"', text):
                            found[(t, name)] = name
                        for t, name in re.findall(r'<item[^>]*type="(\w+)"[^>]*name="([\w.]+)"', text):
                            found[(t, name)] = name
    return found


def write_public_xml(path, res_dirs):
    defined = defined_resources(res_dirs)
    pinned = sorted((t, defined[(t, n)], v) for (t, n), v in given_ids().items() if (t, n) in defined)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'w', encoding='utf-8') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- generated by tools/prepare.py -->\n<resources>\n')
        for t, n, v in pinned:
            f.write(f'    <public type="{t}" name="{n}" id="{v}" />\n')
        f.write('</resources>\n')
    # aapt v1 reads layouts in order: an @id/ used before its @+id/ needs the id declared first
    ids = sorted({n for t, n in defined if t == 'id'})
    with open(os.path.join(os.path.dirname(path), 'ids.xml'), 'w', encoding='utf-8') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        f.writelines(f'    <item type="id" name="{n}" />\n' for n in ids)
        f.write('</resources>\n')


def read_symbols(path):
    """R.txt -> {(type, name): value} and the ordered lines."""
    symbols, lines = {}, []
    for line in open(path, encoding='utf-8'):
        parts = line.strip().split(' ', 3)
        if len(parts) == 4:
            kind, t, n, v = parts
            symbols[(t, n)] = v
            lines.append((kind, t, n, v))
    return symbols, lines


def java_r(package, lines, app, exact=False):
    """R.java for package with the symbols in lines, valued as in the app's symbols; a library's
    styleables are rebuilt from its attr names, as the app's ids for them differ."""
    if exact:
        out = [f'/* generated by tools/prepare.py */\npackage {package};\n\npublic final class R {{']
        for t in sorted({t for _, t, _, _ in lines}):
            out.append(f'  public static final class {t} {{')
            out.extend(f'    public static final {k} {n} = {v};' for k, tt, n, v in lines if tt == t)
            out.append('  }')
        return '\n'.join(out) + '\n}\n'

    by_type = {}
    styleables = {}
    for kind, t, n, v in lines:
        if t == 'styleable':
            if kind == 'int[]':
                styleables.setdefault(n, {})
            continue
        by_type.setdefault(t, []).append((n, app.get((t, n), v)))
    # styleable indices from the library's own lines, ids from the app
    for kind, t, n, v in lines:
        if t == 'styleable' and kind == 'int':
            for s in sorted(styleables, key=len, reverse=True):
                if n.startswith(s + '_'):
                    styleables[s][n[len(s) + 1:]] = int(v)
                    break
    out = [f'/* generated by tools/prepare.py */\npackage {package};\n\npublic final class R {{']
    for t in sorted(by_type):
        out.append(f'  public static final class {t} {{')
        out.extend(f'    public static final int {n} = {v};' for n, v in by_type[t])
        out.append('  }')
    if styleables:
        out.append('  public static final class styleable {')
        for s, attrs in sorted(styleables.items()):
            ids = []
            for attr in attrs:
                if attr.startswith('android_'):
                    ids.append((FRAMEWORK_ATTRS.get(attr[8:], 0), attr))
                else:
                    ids.append((int(app.get(('attr', attr), '0'), 16), attr))
            ids.sort()
            out.append(f'    public static final int[] {s} = {{ {", ".join(hex(i) for i, _ in ids)} }};')
            out.extend(f'    public static final int {s}_{a} = {k};' for k, (_, a) in enumerate(ids))
        out.append('  }')
    out.append('}\n')
    return '\n'.join(out)


FRAMEWORK_ATTRS = {}


def framework_attrs(aars):
    """android: attr ids from the libraries' own R.txt styleables (index order gives name -> id)."""
    for d in aars:
        rtxt = os.path.join(d, 'R.txt')
        if not os.path.exists(rtxt):
            continue
        arrays, idx = {}, {}
        for line in open(rtxt, encoding='utf-8'):
            m = re.match(r'int\[\] styleable (\w+) \{ ?(.*?) ?\}', line.strip())
            if m:
                arrays[m.group(1)] = [int(x, 16) for x in m.group(2).split(',') if x.strip()]
            m = re.match(r'int styleable (\w+) (\d+)', line.strip())
            if m:
                idx[m.group(1)] = int(m.group(2))
        for n, i in idx.items():
            if '_android_' in n:
                for s in arrays:
                    if n.startswith(s + '_android_') and i < len(arrays[s]):
                        FRAMEWORK_ATTRS.setdefault(n[len(s) + 9:], arrays[s][i])


def source_lists():
    names = os.environ.get('SOURCES')
    if names:
        return [os.path.join(ROOT, n) if not os.path.isabs(n) else n for n in names.split(',')]
    return sorted(glob.glob(os.path.join(ROOT, 'tools', 'sources', '*.txt')))


def link_sources():
    """target/src and target/test-src: the files that the source lists name."""
    include, exclude = [], []
    for path in source_lists():
        for line in open(path, encoding='utf-8'):
            line = line.split('#', 1)[0].strip()
            if line:
                (exclude if line.startswith('-') else include).append(line.lstrip('-').strip().rstrip('/'))
    linked = []
    for folder, base, test in (('src', JAVA, False), ('test-src', os.path.join(ROOT, 'src/test/java'), True)):
        dst = os.path.join(TARGET, folder)
        shutil.rmtree(dst, ignore_errors=True)
        os.makedirs(dst)
        files = set()
        for entry in include:
            if entry.startswith('test/') != test:
                continue
            entry = entry[5:] if test else entry
            here = base
            if not test and entry.startswith('stubs/'):
                here, entry = os.path.join(ROOT, 'stubs'), entry[6:]
            path = os.path.join(here, entry)
            if os.path.isdir(path):
                files.update(f for f in glob.glob(os.path.join(path, '**', '*.*'), recursive=True)
                             if f.endswith(('.kt', '.java')))
            elif os.path.isfile(path):
                files.add(path)
            else:
                sys.exit(f'source lists: no such file or folder: {entry}')
        for entry in exclude:
            if entry.startswith('test/') != test:
                continue
            entry = os.path.join(ROOT, 'stubs', entry[6:]) if entry.startswith('stubs/') else \
                os.path.join(base, entry[5:] if test else entry)
            files = {f for f in files if f != entry and not f.startswith(entry + '/')}
        for f in sorted(files):
            if os.path.basename(f) == 'R.java' and not test:
                continue
            rel = os.path.relpath(f, os.path.join(ROOT, 'stubs') if f.startswith(os.path.join(ROOT, 'stubs/')) else base)
            os.makedirs(os.path.dirname(os.path.join(dst, rel)), exist_ok=True)
            os.symlink(f, os.path.join(dst, rel))
            if not test:
                linked.append(os.path.join(dst, rel))
    return linked


def r_packages(files):
    """Packages whose R the sources use: imported, fully named, or their own package's R."""
    packages = set()
    for f in files:
        text = open(f, encoding='utf-8', errors='replace').read()
        own = re.search(r'^\s*package\s+([\w.]+)', text, re.M)
        imported = re.findall(r'^\s*import\s+([\w.]+)\.R\b;?\s*$', text, re.M)
        packages.update(imported)
        packages.update(re.findall(r'\b((?:[a-z]\w*\.)+[a-z]\w*)\.R\.[a-z]+\.', text))
        if own and re.search(r'(?<![\w.])R\.[a-z]+\.', text) and not imported:
            packages.add(own.group(1))
    return packages


def main():
    unpack_aars()
    aars = aar_dirs()
    work = os.path.join(TARGET, 'res-work')
    shutil.rmtree(work, ignore_errors=True)
    lib_res = []
    for d in aars:
        if os.path.basename(d).startswith(OLD_SUPPORT):
            continue  # the same resources as their androidx successors, in older forms
        if os.path.isdir(os.path.join(d, 'res')) and os.listdir(os.path.join(d, 'res')):
            out = os.path.join(work, os.path.basename(d))
            clean_aar_res(os.path.join(d, 'res'), out)
            lib_res.append(out)
    own_res = os.path.join(ROOT, 'src/main/res')
    pinned = os.path.join(work, 'pinned')
    write_public_xml(os.path.join(pinned, 'values', 'public.xml'), [own_res] + lib_res)

    symbols_dir = os.path.join(TARGET, 'symbols')
    os.makedirs(symbols_dir, exist_ok=True)
    apk = os.path.join(TARGET, 'resources.ap_')
    cmd = ['aapt', 'package', '-f', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(ROOT, 'src/main/AndroidManifest.xml'), '-I', FRAMEWORK,
           '-S', pinned, '-S', own_res]
    for r in lib_res:
        cmd += ['-S', r]
    assets = os.path.join(ROOT, 'src/main/assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    cmd += ['-F', apk, '-J', symbols_dir, '--output-text-symbols', symbols_dir]
    subprocess.run(cmd, check=True)

    app, app_lines = read_symbols(os.path.join(symbols_dir, 'R.txt'))
    framework_attrs(aars)
    files = link_sources()
    gen = os.path.join(TARGET, 'src')
    written = set()

    def write(package, lines, exact=False):
        if package in written:
            return
        written.add(package)
        d = os.path.join(gen, *package.split('.'))
        os.makedirs(d, exist_ok=True)
        open(os.path.join(d, 'R.java'), 'w', encoding='utf-8').write(java_r(package, lines, app, exact))

    for package in sorted(r_packages(files) | {MAIN_PACKAGE}):
        write(package, app_lines, True)
    for d in aars:
        rtxt = os.path.join(d, 'R.txt')
        if os.path.exists(rtxt) and os.path.getsize(rtxt):
            write(manifest_package(os.path.join(d, 'AndroidManifest.xml')), read_symbols(rtxt)[1])

    config = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write(f'android_resource_apk={apk}\n')
        f.write(f'android_merged_manifest={os.path.join(ROOT, "src/main/AndroidManifest.xml")}\n')
        f.write(f'android_merged_assets={assets}\n')
        f.write(f'android_custom_package={MAIN_PACKAGE}\n')


if __name__ == '__main__':
    main()
