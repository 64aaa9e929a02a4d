#!/usr/bin/env python3
"""Build step that Android's Gradle plugin would do, run by Maven at generate-sources.

1. Stages src/main/java into target/src-main, less the files the pom still keeps out.
2. Unpacks each AAR that Maven copied into target/aars/{main,test}: its classes.jar and libs/*.jar go
   to target/classes (test-only AARs to target/test-classes); its res/ is rewritten into the syntax
   Debian's aapt reads.
3. Merges the libraries' manifest entries (providers, services, receivers, permissions) into the app's,
   as Android's manifest merger does, into target/merged/AndroidManifest.xml.
4. Links the app's res with every library's res through aapt: R.java for the manifest package, for
   each library package and for each package whose R the sources use, and the binary resource table.
5. Writes com/android/tools/test_config.properties, through which Robolectric finds them.

usage: prepare_android.py BASEDIR TARGETDIR FRAMEWORK_JAR [excluded source paths...]
"""
import glob, os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

base, target, framework = sys.argv[1:4]
excluded = {p.strip() for p in sys.argv[4:] if p.strip()}
# Packages whose R the sources import besides the manifest package and the libraries' own.
APP_R_PACKAGES = ["com.fenvaro.lib.cgallery", "media.gallery.lib.core", "com.gallery.lib.core",
                  "lib.media.video", "lib.video.core", "com.fenvaro.notes.encryption",
                  "com.fenvaro.mediacv", "app", "app.gallery", "gallery", "res", "common"]


def stage_sources():
    src, dst = os.path.join(base, "src/main/java"), os.path.join(target, "src-main")
    shutil.rmtree(dst, ignore_errors=True)
    missing = set(excluded)
    for root, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(root, f), src)
            if rel in excluded:
                missing.discard(rel)
                continue
            os.makedirs(os.path.join(dst, os.path.dirname(rel)), exist_ok=True)
            shutil.copy2(os.path.join(src, rel), os.path.join(dst, rel))
    if missing:
        sys.exit("excluded files that do not exist: " + ", ".join(sorted(missing)))


def unpack_jar(data, out):
    with zipfile.ZipFile(data) as z:
        for n in z.namelist():
            if n.endswith("/") or n.startswith("META-INF/") and not n.endswith(".kotlin_module"):
                continue
            p = os.path.join(out, n)
            os.makedirs(os.path.dirname(p), exist_ok=True)
            with open(p, "wb") as f:
                f.write(z.read(n))


def fix_values(text):
    """Rewrites library values the way Debian's aapt (build tools 10) accepts them."""
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<attr\b[^>]*name="android:[^>]*>',
                  lambda m: re.sub(r'\s+format="[^"]*"', "", m.group(0)), text)
    text = re.sub(r'<dimen name="([^"]+)">(-?[\d.]+)</dimen>',
                  r'<item name="\1" format="float" type="dimen">\2</item>', text)
    text = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>',
                  r'<item name="\1" format="fraction" type="dimen">\2</item>', text)
    return text


ANDROID = "{http://schemas.android.com/apk/res/android}"
TOOLS = "{http://schemas.android.com/tools}"
ET.register_namespace("android", ANDROID[1:-1])
ET.register_namespace("tools", TOOLS[1:-1])
library_manifests = []


def merge_manifests(app_manifest, out):
    """Adds each library's permissions and application components to the app's manifest; components
    declared more than once (androidx.startup's InitializationProvider) get their meta-data merged."""
    root = ET.parse(app_manifest).getroot()
    package = root.get("package")
    app = root.find("application")
    permissions = {e.get(ANDROID + "name") for e in root.findall("uses-permission")}
    components = {e.get(ANDROID + "name"): e for e in app}
    for text in library_manifests:
        lib = ET.fromstring(text.replace("${applicationId}", package))
        for e in lib.findall("uses-permission"):
            if e.get(ANDROID + "name") not in permissions:
                permissions.add(e.get(ANDROID + "name"))
                root.insert(list(root).index(app), e)
        for e in lib.findall("application/*"):
            name = e.get(ANDROID + "name")
            if e.get(TOOLS + "node") == "remove":
                continue
            if name in components:
                known = {c.get(ANDROID + "name") for c in components[name]}
                components[name].extend(c for c in e if c.get(ANDROID + "name") not in known)
            else:
                components[name] = e
                app.append(e)
    for e in root.iter():
        for key in [k for k in e.attrib if k.startswith(TOOLS)]:
            del e.attrib[key]
    os.makedirs(os.path.dirname(out), exist_ok=True)
    ET.ElementTree(root).write(out, encoding="utf-8", xml_declaration=True)


def unpack_aars(kind, classes_dir, res_root):
    packages = []
    main = {os.path.basename(a) for a in glob.glob(os.path.join(target, "aars", "main", "*.aar"))}
    for aar in sorted(glob.glob(os.path.join(target, "aars", kind, "*.aar"))):
        name = os.path.basename(aar)[:-4]
        if kind == "test" and name + ".aar" in main:
            continue
        with zipfile.ZipFile(aar) as z:
            names = z.namelist()
            for n in names:
                if n == "classes.jar" or n.startswith("libs/") and n.endswith(".jar"):
                    tmp = os.path.join(target, "aar-tmp.jar")
                    with open(tmp, "wb") as f:
                        f.write(z.read(n))
                    unpack_jar(tmp, classes_dir)
                    os.remove(tmp)
            manifest = z.read("AndroidManifest.xml").decode("utf-8")
            package = re.search(r'package="([^"]+)"', manifest).group(1)
            if kind == "main":
                library_manifests.append(manifest)
            res = [n for n in names if n.startswith("res/") and not n.endswith("/")]
            if res_root is None or not res:
                continue
            packages.append(package)
            out = os.path.join(res_root, name)
            macros = {}
            for n in res:
                if n.startswith("res/values") and n.endswith(".xml"):
                    macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', z.read(n).decode("utf-8")))
            for n in res:
                data = z.read(n)
                if n.endswith(".xml"):
                    text = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], data.decode("utf-8"))
                    if n.startswith("res/values"):
                        text = fix_values(text)
                    else:  # ids used before the layout that declares them
                        text = text.replace('"@id/', '"@+id/')
                    data = text.encode("utf-8")
                p = os.path.join(out, n)
                os.makedirs(os.path.dirname(p), exist_ok=True)
                with open(p, "wb") as f:
                    f.write(data)
    return packages


def link_resources(lib_packages, res_root):
    gen = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    manifest = os.path.join(target, "merged", "AndroidManifest.xml")
    merge_manifests(os.path.join(base, "src/main/AndroidManifest.xml"), manifest)
    app_package = re.search(r'package="([^"]+)"', open(manifest).read()).group(1)
    extra = [p for p in dict.fromkeys(lib_packages + APP_R_PACKAGES) if p != app_package]
    apk = os.path.join(target, "resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", manifest, "-I", framework, "-J", gen, "-F", apk,
           "--extra-packages", ":".join(extra), "-S", os.path.join(base, "src/main/res")]
    for d in sorted(glob.glob(os.path.join(res_root, "*", "res"))):
        cmd += ["-S", d]
    assets = os.path.join(base, "src/main/assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode:
        sys.exit("aapt failed:\n" + r.stderr[-20000:])
    props = os.path.join(target, "test-classes", "com", "android", "tools", "test_config.properties")
    os.makedirs(os.path.dirname(props), exist_ok=True)
    with open(props, "w") as f:
        f.write(f"android_merged_manifest={manifest}\nandroid_resource_apk={apk}\n"
                f"android_merged_assets={assets}\nandroid_custom_package={app_package}\n")


stage_sources()
res_root = os.path.join(target, "aar-res")
shutil.rmtree(res_root, ignore_errors=True)
packages = unpack_aars("main", os.path.join(target, "classes"), res_root)
unpack_aars("test", os.path.join(target, "test-classes"), None)
link_resources(packages, res_root)
