// Run by gmavenplus-plugin in the 'initialize' phase. The goal needs test-scope dependency
// resolution, so when this runs Maven has already downloaded every dependency, AARs included.
// It does what the Android Gradle plugin would do for a unit-test build:
//  1. unpacks each AAR under target/aar/<groupId>/<artifactId>/ and puts its classes.jar (and
//     libs/*.jar) on Maven's class paths in place of the .aar;
//  2. copies src/main/composeResources into the assets as the Compose Multiplatform plugin would;
//  3. runs aapt (Debian package 'aapt') over the app's and the AARs' res/ to produce R.java for
//     the app and every AAR package, and a binary resources APK;
//  4. writes com/android/tools/test_config.properties so Robolectric finds manifest + APK.
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.manager.ArtifactHandlerManager
import java.util.zip.ZipFile

def say = { String m -> println "[android] $m" }
File base = project.basedir
File target = new File(project.build.directory)
File aarRoot = new File(target, 'aar')
def jarHandler = session.container.lookup(ArtifactHandlerManager).getArtifactHandler('jar')

// ---- 0. Sources: src/main/java less the pom's build.excluded list -> target/generated-sources/main
// Neither kotlin-maven-plugin nor javac share an exclusion list, so the compiled tree is a mirror of
// src/main/java (symbolic links, made anew each build) without the excluded files.
File srcMain = new File(base, 'src/main/java')
File mirror = new File(target, 'generated-sources/main')
def excluded = (project.properties['build.excluded'] ?: '').readLines()*.trim().findAll { it && !it.startsWith('#') }
def globs = excluded.collect { java.nio.file.FileSystems.default.getPathMatcher("glob:" + it) }
mirror.deleteDir(); mirror.mkdirs()
int kept = 0, left = 0
srcMain.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    def rel = srcMain.toPath().relativize(f.toPath())
    if (globs.any { it.matches(rel) }) { left++; return }
    File out = new File(mirror, rel.toString())
    out.parentFile.mkdirs()
    java.nio.file.Files.createSymbolicLink(out.toPath(), f.toPath())
    kept++
}
project.compileSourceRoots.remove(srcMain.path)
project.addCompileSourceRoot(mirror.path)
// stubs/: stand-ins for outside code that can't be had here (each file says what it stands in for)
File stubs = new File(base, 'stubs')
if (stubs.directory) project.addCompileSourceRoot(stubs.path)
say "sources: $kept files compiled, $left left out (build.excluded)"

// ---- 1. AARs -> classes.jar on the class path --------------------------------------------
def unzip = { File zip, File dir ->
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { e ->
            File out = new File(dir, e.name)
            if (!out.canonicalPath.startsWith(dir.canonicalPath)) throw new IllegalStateException("bad entry $e.name")
            if (e.directory) { out.mkdirs() } else {
                out.parentFile.mkdirs()
                out.withOutputStream { os -> z.getInputStream(e).withCloseable { os << it } }
            }
        }
    }
}
// aapt (v1, Android 10) and its API 29 framework-res.apk predate some things found in current AARs:
//  - aapt2-only shorthand <id name="x"/>            -> <item name="x" type="id"/>
//  - <attr name="android:lStar"/> (API 31) and any other framework attr unknown to API 29 inside a
//    declare-styleable -> a local attr "android_lStar": the R.styleable field keeps its name
//    (ColorStateListItem_android_lStar), so library code that reads it still links.
File frameworkRes = new File(project.properties['android.framework.res'] ?: '/usr/share/android-framework-res/framework-res.apk')
if (!frameworkRes.file) throw new IllegalStateException("$frameworkRes missing: apt-get install aapt android-framework-res")
File fwAttrsFile = new File(target, 'android/framework-attrs.txt')
if (!['/usr/bin/aapt', '/usr/local/bin/aapt'].any { new File(it).canExecute() })
    throw new IllegalStateException("aapt not found: apt-get install aapt android-framework-res")
if (!fwAttrsFile.file) {
    def p = new ProcessBuilder('aapt', 'dump', 'resources', frameworkRes.path).redirectErrorStream(true).start()
    def names = new TreeSet()
    p.inputStream.eachLine { l -> def m = l =~ /android:attr\/(\w+)/; if (m.find()) names << m.group(1) }
    if (p.waitFor() != 0 || names.size() < 1000) throw new IllegalStateException("could not list framework attrs")
    fwAttrsFile.parentFile.mkdirs(); fwAttrsFile.text = names.join('\n')
}
Set fwAttrs = fwAttrsFile.readLines() as Set
def fixRes = { File res ->
    if (!res.directory) return
    res.eachDirMatch(~/values.*/) { d ->
        d.eachFileMatch(~/.*\.xml/) { f ->
            String t = f.getText('UTF-8')
            String u = t.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item name="$1" type="id"/>')
            u = u.replaceAll(/<attr name="android:(\w+)"\s*\/>/) { all, n -> n in fwAttrs ? all : "<attr name=\"android_${n}\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>" }
            if (u != t) f.setText(u, 'UTF-8')
        }
    }
}
final String UNPACK_VERSION = '3'
def aars = []
def extraJars = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    File dir = new File(aarRoot, "${a.groupId}/${a.artifactId}")
    File stamp = new File(dir, '.unpacked-from')
    if (!stamp.file || stamp.text != UNPACK_VERSION + ' ' + a.file.path) {
        dir.deleteDir(); dir.mkdirs()
        unzip(a.file, dir)
        fixRes(new File(dir, 'res'))
        stamp.text = UNPACK_VERSION + ' ' + a.file.path
    }
    File classes = new File(dir, 'classes.jar')
    if (!classes.file) throw new IllegalStateException("no classes.jar in ${a}")
    a.file = classes
    a.artifactHandler = jarHandler
    File libs = new File(dir, 'libs')
    if (libs.directory) libs.eachFileMatch(~/.*\.jar/) { j ->
        def x = new DefaultArtifact(a.groupId, a.artifactId + '-libs-' + (j.name - '.jar'), a.version, a.scope, 'jar', null, jarHandler)
        x.file = j
        extraJars << x
    }
    aars << [artifact: a, dir: dir]
}
project.artifacts.addAll(extraJars)
say "${aars.size()} AARs on the class path (${extraJars.size()} extra libs/ jars)"

// ---- 2. Compose Multiplatform resources -> assets ------------------------------------------
File manifest = new File(base, 'src/main/AndroidManifest.xml')
String appPackage = (manifest.text =~ /package="([^"]+)"/)[0][1]
File androidOut = new File(target, 'android')
File assets = new File(androidOut, 'assets')
assets.deleteDir(); assets.mkdirs()
File composeRes = new File(base, 'src/main/composeResources')
if (composeRes.directory) {
    // The package of the generated Res class (pom property compose.resources.package), else the app's
    String resPackage = project.properties['compose.resources.package'] ?: appPackage
    File to = new File(assets, "composeResources/${resPackage}.generated.resources")
    composeRes.eachFileRecurse(groovy.io.FileType.FILES) { f ->
        File out = new File(to, composeRes.toPath().relativize(f.toPath()).toString())
        out.parentFile.mkdirs(); out.bytes = f.bytes
    }
}
// The AARs' assets (pdfbox-android's cmaps, glyph lists and fonts) are merged as the Android build does
aars.each { m ->
    File aarAssets = new File(m.dir, 'assets')
    if (aarAssets.directory) aarAssets.eachFileRecurse(groovy.io.FileType.FILES) { f ->
        File out = new File(assets, aarAssets.toPath().relativize(f.toPath()).toString())
        out.parentFile.mkdirs(); out.bytes = f.bytes
    }
}
File appAssets = new File(base, 'src/main/assets')
if (appAssets.directory) appAssets.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    File out = new File(assets, appAssets.toPath().relativize(f.toPath()).toString())
    out.parentFile.mkdirs(); out.bytes = f.bytes
}

// ---- 3. aapt: R.java for app + AAR packages, and the resources APK -------------------------
def packages = [] as LinkedHashSet
def resDirs = []
aars.each { m ->
    File dir = m.dir
    File mf = new File(dir, 'AndroidManifest.xml')
    if (!mf.file) return
    String pkg = (mf.text =~ /package="([^"]+)"/)[0][1]
    File res = new File(dir, 'res')
    boolean hasRes = res.directory && res.list().length > 0
    File rtxt = new File(dir, 'R.txt')
    if (hasRes) resDirs << res
    if (hasRes || (rtxt.file && rtxt.length() > 0)) packages << pkg
}
packages.remove(appPackage)
File genR = new File(target, 'generated-sources/r')
genR.deleteDir(); genR.mkdirs()
File apk = new File(androidOut, 'resources.ap_')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-crunch',
           '-M', manifest.path, '-I', frameworkRes.path,
           '--min-sdk-version', '24', '--target-sdk-version', '35']
File appRes = new File(base, 'src/main/res')
if (appRes.directory) cmd += ['-S', appRes.path]
resDirs.each { cmd += ['-S', it.path] }
cmd += ['-A', assets.path, '-J', genR.path, '-F', apk.path]
if (packages) cmd += ['--extra-packages', packages.join(':')]
long t0 = System.currentTimeMillis()
def proc = new ProcessBuilder(cmd).redirectErrorStream(true).start()
String out = proc.inputStream.text
int rc = proc.waitFor()
if (rc != 0) {
    println out
    throw new IllegalStateException("aapt failed with exit code $rc")
}
if (out.trim()) say "aapt said:\n" + out.readLines().take(20).join('\n')
say "aapt: ${resDirs.size()} AAR res dirs, R for ${packages.size() + 1} packages, ${apk.length()} bytes in ${System.currentTimeMillis() - t0} ms"
project.addCompileSourceRoot(genR.path)

// ---- 4. Robolectric's test config ----------------------------------------------------------
File cfg = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = """android_merged_manifest=${manifest.absolutePath}
android_resource_apk=${apk.absolutePath}
android_custom_package=${appPackage}
"""
