#!/usr/bin/env python3
"""Build step run by Maven at generate-sources (see pom.xml).

Maven can't unpack AARs, and Debian's aapt v1 can't read some newer syntax in their res/. This:
1. unzips each AAR that Maven copied to target/aars, and puts the classes of its classes.jar and
   libs/*.jar into target/classes (androidx.test:monitor's into target/test-classes);
2. copies each AAR's res/ with the rewrites aapt v1 needs;
3. runs aapt on the app's manifest, res/ and assets/ with those res/ folders, writing R.java for the
   app and every AAR package to target/generated-sources/aapt and the resource table to
   target/resources.ap_;
4. points Robolectric at them (com/android/tools/test_config.properties).
"""
import glob, os, re, shutil, subprocess, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, 'target')
PACKAGE = 'com.zalmefen.fmlentertainer'
TEST_ONLY = {'monitor'}
# play-services-analytics 8.4.0's tagmanager and the analytics classes the app calls can't load beside
# play-services-base 18: stubs/ stands in.
LEFT_OUT = ('com/google/android/gms/tagmanager/', 'com/google/android/gms/analytics/CampaignTracking',
            'com/google/android/gms/analytics/GoogleAnalytics', 'com/google/android/gms/analytics/Tracker',
            'com/google/android/gms/analytics/HitBuilders')



def unzip_jar(jar, dest):
    with zipfile.ZipFile(jar) as z:
        for n in z.namelist():
            if n.endswith('/') or n.startswith(LEFT_OUT) or n.upper().startswith('META-INF/') and not n.endswith('.kotlin_module'):
                continue
            z.extract(n, dest)


def rewrite_values(text):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
    # android: attrs inside declare-styleable are references only: their format is the framework's.
    text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
    text = re.sub(r'(<attr) format="[^"]*"( name="android:[^"]+")', r'\1\2', text)
    text = re.sub(r'<dimen name="([^"]+)">(-?[0-9.]+)%</dimen>',
                  r'<item name="\1" type="dimen" format="fraction">\2%</item>', text)
    text = re.sub(r'<dimen name="([^"]+)">(-?[0-9.]+)</dimen>',
                  r'<item name="\1" type="dimen" format="float">\2</item>', text)
    return text


def copy_res(src, dest):
    macros = {}
    for f in glob.glob(os.path.join(src, 'values*', '*.xml')):
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding='utf-8').read()):
            macros[name] = value
    for d, _, files in os.walk(src):
        for f in files:
            s = os.path.join(d, f)
            out = os.path.join(dest, os.path.relpath(s, src))
            os.makedirs(os.path.dirname(out), exist_ok=True)
            if not f.endswith('.xml'):
                shutil.copy(s, out)
                continue
            text = open(s, encoding='utf-8').read()
            text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
            text = re.sub(r'@macro/([A-Za-z0-9_]+)', lambda m: macros[m.group(1)], text)
            if os.path.basename(d).startswith('values'):
                text = rewrite_values(text)
            else:
                text = text.replace('"@id/', '"@+id/')
            open(out, 'w', encoding='utf-8').write(text)


def main():
    res_dirs, packages = [], []
    for aar in sorted(glob.glob(os.path.join(T, 'aars', '*.aar'))):
        name = os.path.basename(aar)[:-4]
        out = os.path.join(T, 'aar', name)
        if not os.path.isdir(out) or os.path.getmtime(out) < os.path.getmtime(aar):
            shutil.rmtree(out, ignore_errors=True)
            zipfile.ZipFile(aar).extractall(out)
            classes = os.path.join(T, 'test-classes' if name in TEST_ONLY else 'classes')
            for jar in [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar')):
                if os.path.exists(jar):
                    unzip_jar(jar, classes)
            if os.path.isdir(os.path.join(out, 'res')):
                copy_res(os.path.join(out, 'res'), os.path.join(out, 'res-aapt'))
        if name in TEST_ONLY:
            continue
        manifest = open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8').read()
        packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
        res = os.path.join(out, 'res-aapt')
        if os.path.isdir(res) and os.listdir(res):
            res_dirs.append(res)

    gen = os.path.join(T, 'generated-sources', 'aapt')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(ROOT, 'src/main/AndroidManifest.xml'),
           '-S', os.path.join(ROOT, 'src/main/res')]
    for r in res_dirs:
        cmd += ['-S', r]
    # aapt takes several asset folders: the libraries' own (e.g. libphonenumber's metadata) beside the app's.
    for assets in sorted(glob.glob(os.path.join(T, 'aar', '*', 'assets'))):
        cmd += ['-A', assets]
    cmd += ['-A', os.path.join(ROOT, 'src/main/assets'),
            '-I', os.path.join(T, 'android-all-14.jar'), '-J', gen,
            '--extra-packages', ':'.join(p for p in dict.fromkeys(packages) if p != PACKAGE),
            '-F', os.path.join(T, 'resources.ap_')]
    subprocess.run(cmd, check=True)

    config = os.path.join(T, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_resource_apk=%s\n' % os.path.join(T, 'resources.ap_'))
        f.write('android_merged_manifest=%s\n' % os.path.join(ROOT, 'src/main/AndroidManifest.xml'))
        f.write('android_custom_package=%s\n' % PACKAGE)


if __name__ == '__main__':
    main()
