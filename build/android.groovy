// Android build step for a plain Maven build: no Gradle, no Android SDK.
// Run by gmavenplus-plugin (goal "execute") in generate-sources, before kapt and kotlinc.
//
//  1. Source roots: adds android.extraSourceRoots; leaves out the files listed in compile-excludes.txt
//     (a filtered copy of the source roots replaces them, so kotlinc, kapt and javac all skip them).
//  2. Libraries: resolves the profile "android-deps" of pom.xml together with the normal <dependencies>,
//     transitively, with Maven's own resolver (same conflict rules, same dependencyManagement). Where a
//     POM names an AAR with type jar (common in androidx POMs) the .aar is taken. One version per
//     library (the highest) is kept. Each AAR is unpacked under target/aars/; its classes.jar and
//     libs/*.jar become the project's resolved artifacts, so the compile, kapt and surefire class
//     paths contain them. Runtime-scope libraries go on the compile class path too, as in an app.
//  3. Manifest: the libraries' <application> entries, permissions and features are merged into
//     target/android/AndroidManifest.xml (a small subset of AGP's manifest merger).
//  4. Resources: aapt (v1, Debian package "aapt") compiles src/main/res over every AAR's res/ against
//     framework-res.apk into target/android/resources.ap_ and writes the merged R.txt. Each library
//     package gets an R class holding exactly the symbols of its R.txt with the merged ids (compiled
//     once into target/android/r-classes, on the class path). The app's own R.java stays hand-kept in
//     the sources; its ids (pinned by res/values/public.xml) are checked against aapt's. Checks: every
//     symbol of every library R.txt is in the merged table, and every R field that the AARs' bytecode
//     reads exists in the generated classes.
//  5. Robolectric: writes com/android/tools/test_config.properties into target/test-classes.
// Properties (pom <properties> or -D): android.compileExcludes, android.extraSourceRoots,
// android.depsProfile, android.aapt, android.frameworkRes, android.resMaxSdk, android.manifest,
// android.res, android.assets, android.runtimeOnCompileClasspath, android.failOnMissingSymbols.

import java.nio.file.*
import java.security.MessageDigest
import java.util.zip.ZipFile
import org.w3c.dom.Element
import org.w3c.dom.Node
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.artifact.DefaultArtifact as AArtifact
import org.eclipse.aether.collection.CollectRequest
import org.eclipse.aether.graph.Dependency as ADependency
import org.eclipse.aether.graph.Exclusion as AExclusion
import org.eclipse.aether.resolution.ArtifactRequest
import org.eclipse.aether.resolution.ArtifactResolutionException
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.apache.maven.artifact.versioning.ComparableVersion
import org.apache.maven.artifact.versioning.VersionRange

long t0 = System.currentTimeMillis()
def say = { String m -> log.info('[android] ' + m) }
def prop = { String k, String d -> session.userProperties.getProperty(k) ?: project.properties.getProperty(k) ?: d }
File basedir = project.basedir
File buildDir = new File(project.build.directory)
File outDir = new File(buildDir, 'android')
outDir.mkdirs()
def run = { List c ->
    def p = new ProcessBuilder(c.collect { it.toString() }).redirectErrorStream(true).start()
    String out = p.inputStream.getText('UTF-8')
    [p.waitFor(), out]
}

// ================================================================== 1. source roots
prop('android.extraSourceRoots', '').split(',')*.trim().findAll { it }.each {
    String r = new File(basedir, it).path
    if (!project.compileSourceRoots.contains(r)) project.addCompileSourceRoot(r)
}
File excludesFile = new File(basedir, prop('android.compileExcludes', 'compile-excludes.txt'))
List<String> patterns = excludesFile.isFile() ?
        excludesFile.readLines('UTF-8')*.trim().findAll { it && !it.startsWith('#') } : []
if (patterns) {
    def roots = project.compileSourceRoots.collect { new File(it) }.findAll { it.isDirectory() }
    File mirrorBase = new File(buildDir, 'filtered-sources')
    mirrorBase.deleteDir()
    int excluded = 0
    def used = [] as Set
    def newRoots = []
    roots.eachWithIndex { File root, int idx ->
        String rootRel = basedir.toPath().relativize(root.toPath()).toString().replace('\\', '/')
        def matchers = patterns.collect { String p ->
            String q = p.replace('\\', '/')
            if (q.startsWith(rootRel + '/')) q = q.substring(rootRel.length() + 1)
            if (q.endsWith('/')) q += '**'
            [p, FileSystems.default.getPathMatcher('glob:' + q)]
        }
        Path rootPath = root.toPath(), mirror = new File(mirrorBase, "${idx}-${root.name}").toPath()
        Files.walk(rootPath).withCloseable { stream ->
            stream.filter { Files.isRegularFile(it) }.forEach { Path f ->
                Path rel = rootPath.relativize(f)
                def hit = matchers.find { it[1].matches(rel) }
                if (hit) { excluded++; used << hit[0]; return }
                Path dest = mirror.resolve(rel.toString())
                Files.createDirectories(dest.parent)
                Files.copy(f, dest, StandardCopyOption.COPY_ATTRIBUTES)
            }
        }
        newRoots << mirror.toString()
    }
    project.compileSourceRoots.removeAll(roots*.path)
    project.compileSourceRoots.addAll(0, newRoots)
    say("compile excludes: ${excluded} files left out by ${patterns.size()} lines of ${excludesFile.name}")
    (patterns - used).each { log.warn("[android] ${excludesFile.name}: matched nothing: ${it}") }
}

// ================================================================== 1b. BuildConfig
// com.solnovex.iptv.BuildConfig, as an Android build writes it: one constant per buildConfig.* property
File bcRoot = new File(buildDir, 'generated-sources/buildconfig')
String bcPackage = prop('android.package', 'com.solnovex.iptv')
File bcFile = new File(bcRoot, bcPackage.replace('.', '/') + '/BuildConfig.java')
bcFile.parentFile.mkdirs()
def bcProps = new TreeMap()
(project.properties.stringPropertyNames() + session.userProperties.stringPropertyNames()).findAll { it.startsWith('buildConfig.') }
        .each { bcProps[it.substring('buildConfig.'.length())] = prop(it, '') }
String bcText = "package ${bcPackage};\n\n/** Generated by build/android.groovy from the buildConfig.* properties of pom.xml. */\n" +
        "public final class BuildConfig {\n    private BuildConfig() {}\n" + bcProps.collect { String k, String v ->
    if (v == 'true' || v == 'false') "    public static final boolean ${k} = ${v};\n"
    else if (v ==~ /-?\d+/) "    public static final int ${k} = ${v};\n"
    else "    public static final String ${k} = \"${v.replace('\\', '\\\\').replace('"', '\\"')}\";\n"
}.join('') + "}\n"
if (!bcFile.isFile() || bcFile.text != bcText) bcFile.text = bcText
if (!project.compileSourceRoots.contains(bcRoot.path)) project.addCompileSourceRoot(bcRoot.path)
say("BuildConfig: ${bcProps.size()} fields")

// ================================================================== 2. libraries
int resMaxSdk = prop('android.resMaxSdk', '29') as int   // API level of the framework given to aapt
// AAPT2-built AARs use resource syntax that aapt v1 predates; the unpacked copy is adjusted
def fixResForAapt1 = { File res ->
    if (!res.isDirectory()) return
    res.eachDir { File d ->   // qualifier -vNN newer than the framework: attributes aapt cannot know
        def m = d.name =~ /-v(\d+)(-|$)/
        if (m.find() && (m.group(1) as int) > resMaxSdk) d.deleteDir()
    }
    res.eachDir { File d ->   // <id name="x"/> is AAPT2 shorthand for <item type="id" name="x"/>
        if (!d.name.startsWith('values')) return
        d.eachFileMatch(~/.*\.xml/) { File f ->
            String s = f.getText('UTF-8')
            String t = s.replaceAll(/<id(\s+name="[^"]+")\s*\/>/, '<item type="id"$1/>')
                        .replaceAll(/<id(\s+name="[^"]+")\s*>\s*<\/id>/, '<item type="id"$1/>')
            if (t != s) f.setText(t, 'UTF-8')
        }
    }
}

RepositorySystem repoSystem = session.container.lookup(RepositorySystem)
def repoSession = session.repositorySession
def repos = project.remoteProjectRepositories
def managedVersions = [:]
(project.dependencyManagement?.dependencies ?: []).each { managedVersions[it.managementKey] = it.version }
def toAether = { org.apache.maven.model.Dependency d ->
    def stereo = repoSession.artifactTypeRegistry.get(d.type)
    String version = d.version ?: managedVersions[d.managementKey]
    if (!version) throw new IllegalStateException("no version for ${d.managementKey}")
    def art = stereo ? new AArtifact(d.groupId, d.artifactId, d.classifier ?: stereo.classifier, stereo.extension, version, stereo)
                     : new AArtifact(d.groupId, d.artifactId, d.classifier ?: '', d.type, version)
    new ADependency(art, d.scope, d.optional as boolean,   // managed entries: no scope unless given
            (d.exclusions ?: []).collect { new AExclusion(it.groupId, it.artifactId, '*', '*') })
}
def profileDeps = project.model.profiles.find { it.id == prop('android.depsProfile', 'android-deps') }?.dependencies ?: []
def collect = new CollectRequest()
collect.rootArtifact = new AArtifact(project.groupId, project.artifactId, 'jar', project.version)
collect.dependencies = (project.dependencies + profileDeps).collect { toAether(it) }
collect.managedDependencies = (project.dependencyManagement?.dependencies ?: []).collect { toAether(it) }
collect.repositories = repos
def nodes = []            // pre-order: first reached = higher resource priority
def seen = [] as Set
def walk
walk = { node -> node.children.each { c -> if (c.dependency && seen.add(c.dependency.artifact.toString())) nodes << c.dependency; walk(c) } }
walk(repoSystem.collectDependencies(repoSession, collect).root)

def resolveAll = { List<AArtifact> arts ->
    try { repoSystem.resolveArtifacts(repoSession, arts.collect { new ArtifactRequest(it, repos, null) }) }
    catch (ArtifactResolutionException e) { e.results }
}
def resolved = []         // [dependency, file]
def retry = []
resolveAll(nodes*.artifact).eachWithIndex { r, i ->
    if (r.resolved) resolved << [nodes[i], r.artifact.file]
    else if (nodes[i].artifact.extension == 'jar') retry << nodes[i]
    else throw new IllegalStateException("cannot resolve ${nodes[i].artifact}: ${r.exceptions*.message}")
}
if (retry) {
    def results = resolveAll(retry.collect { def a = it.artifact; new AArtifact(a.groupId, a.artifactId, a.classifier, 'aar', a.version) })
    def missing = results.findAll { !it.resolved }*.request*.artifact
    if (missing) throw new IllegalStateException("neither jar nor aar can be resolved: ${missing}")
    results.eachWithIndex { r, i -> resolved << [retry[i], r.artifact.file] }
    say("${retry.size()} libraries that POMs name with type jar were resolved as AARs")
}

// one version per groupId:artifactId:classifier: a jar-typed and an aar-typed reference are distinct
// nodes for Maven's conflict resolution, so both may survive it; keep the highest, at the first position
def scopeRank = [compile: 0, system: 1, provided: 1, runtime: 2, test: 3]
def best = new LinkedHashMap(), scopes = [:]
resolved.each { pair ->
    def a = pair[0].artifact
    String key = "${a.groupId}:${a.artifactId}:${a.classifier}"
    String s = pair[0].scope ?: 'compile'
    if (scopes[key] == null || scopeRank[s] < scopeRank[scopes[key]]) scopes[key] = s
    def prev = best[key]
    if (prev == null || new ComparableVersion(a.version) > new ComparableVersion(prev[0].artifact.version)) best[key] = pair
}
def handler = new DefaultArtifactHandler('jar')
handler.extension = 'jar'; handler.language = 'java'; handler.addedToClasspath = true
def mavenArtifact = { String g, String a, String v, String scope, String classifier, File file ->
    def ma = new org.apache.maven.artifact.DefaultArtifact(g, a, VersionRange.createFromVersion(v), scope, 'jar', classifier ?: null, handler)
    ma.file = file; ma.resolved = true; ma
}
File aarBase = new File(buildDir, 'aars')
def aars = []             // maps: ga, dir, pkg
def artifacts = new LinkedHashSet()
boolean runtimeOnCompile = prop('android.runtimeOnCompileClasspath', 'true') == 'true'
best.each { key, pair ->
    def a = pair[0].artifact
    File file = pair[1]
    String scope = scopes[key] == 'runtime' && runtimeOnCompile ? 'compile' : scopes[key]
    List<File> jars = []
    if (file.name.endsWith('.aar')) {
        File dir = new File(aarBase, "${a.groupId}/${a.artifactId}-${a.baseVersion}")
        File stamp = new File(dir, '.unpacked')
        String sig = "v3|${resMaxSdk}|${file.path}|${file.length()}|${file.lastModified()}"
        if (!stamp.isFile() || stamp.text != sig) {
            dir.deleteDir(); dir.mkdirs()
            new ZipFile(file).withCloseable { zip ->
                zip.entries().each { e ->
                    File out = new File(dir, e.name)
                    if (!out.canonicalPath.startsWith(dir.canonicalPath + File.separator)) return
                    if (e.directory) { out.mkdirs(); return }
                    out.parentFile.mkdirs()
                    zip.getInputStream(e).withCloseable { Files.copy(it, out.toPath(), StandardCopyOption.REPLACE_EXISTING) }
                }
            }
            fixResForAapt1(new File(dir, 'res'))
            stamp.text = sig
        }
        File classes = new File(dir, 'classes.jar')
        if (classes.isFile()) jars << classes
        new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.sort()?.each { jars << it }
        File manifest = new File(dir, 'AndroidManifest.xml')
        def m = manifest.isFile() ? manifest.getText('UTF-8') =~ /package\s*=\s*"([^"]+)"/ : null
        aars << [ga: "${a.groupId}:${a.artifactId}", dir: dir, pkg: m?.find() ? m.group(1) : null]
    } else {
        jars << file
    }
    jars.eachWithIndex { File jar, int i ->
        artifacts << mavenArtifact(a.groupId, i == 0 ? a.artifactId : "${a.artifactId}__${jar.name}", a.version, scope, a.classifier, jar)
    }
}
project.setResolvedArtifacts(artifacts)
say("class path: ${artifacts.size()} entries from ${best.size()} libraries, ${aars.size()} AARs unpacked in target/aars")

// ================================================================== 3. manifest merge
File manifestFile = new File(basedir, prop('android.manifest', 'src/main/AndroidManifest.xml'))
String ANDROID = 'http://schemas.android.com/apk/res/android', TOOLS = 'http://schemas.android.com/tools'
def dbf = javax.xml.parsers.DocumentBuilderFactory.newInstance()
dbf.namespaceAware = true
def appDoc = dbf.newDocumentBuilder().parse(manifestFile)
Element appRoot = appDoc.documentElement
String appPackage = appRoot.getAttribute('package')
def kids = { Node n -> (0..<n.childNodes.length).collect { n.childNodes.item(it) }.findAll { it.nodeType == Node.ELEMENT_NODE } }
def nameOf = { Element e -> e.getAttributeNS(ANDROID, 'name') }
def eachElement
eachElement = { Element e, Closure c -> c(e); kids(e).each { eachElement(it, c) } }
def placeholders = { Element e, String libPkg ->
    eachElement(e) { Element x ->
        def attrs = x.attributes
        (0..<attrs.length).each { i ->
            def at = attrs.item(i)
            String v = at.nodeValue.replace('${applicationId}', appPackage)
            if (libPkg && at.namespaceURI == ANDROID && at.localName == 'name' && v.startsWith('.') && x.localName != 'meta-data') v = libPkg + v
            at.nodeValue = v
        }
    }
}
placeholders(appRoot, null)
Element appApp = kids(appRoot).find { it.localName == 'application' }
def removed = [] as Set   // tools:node="remove" in the app manifest
eachElement(appRoot) { Element e -> if (e.getAttributeNS(TOOLS, 'node') == 'remove') removed << "${e.localName}|${nameOf(e)}" }
int mergedCount = 0
aars.each { aar ->
    File lm = new File(aar.dir, 'AndroidManifest.xml')
    if (!lm.isFile()) return
    def libRoot = dbf.newDocumentBuilder().parse(lm).documentElement
    kids(libRoot).each { Element top ->
        if (top.localName in ['uses-permission', 'uses-permission-sdk-23', 'uses-feature']) {
            def imp = appDoc.importNode(top, true); placeholders(imp, aar.pkg)
            if (removed.contains("${top.localName}|${nameOf(imp)}")) return
            if (kids(appRoot).any { it.localName == top.localName && nameOf(it) == nameOf(imp) }) return
            appRoot.insertBefore(imp, appApp); mergedCount++
        } else if (top.localName == 'application' && appApp != null) {
            kids(top).each { Element c ->
                def imp = appDoc.importNode(c, true); placeholders(imp, aar.pkg)
                if (removed.contains("${c.localName}|${nameOf(imp)}")) return
                def same = kids(appApp).find { it.localName == c.localName && nameOf(it) == nameOf(imp) }
                if (same == null) { appApp.appendChild(imp); mergedCount++; return }
                kids(imp).findAll { it.localName == 'meta-data' }.each { md ->   // e.g. androidx.startup initializers
                    if (removed.contains("meta-data|${nameOf(md)}")) return
                    if (!kids(same).any { it.localName == 'meta-data' && nameOf(it) == nameOf(md) }) same.appendChild(md)
                }
            }
        }
    }
}
def clean   // drop tools:node="remove" elements, tools: attributes and blank text
clean = { Node n ->
    (0..<n.childNodes.length).collect { n.childNodes.item(it) }.each { c ->
        if (c.nodeType == Node.TEXT_NODE && !c.nodeValue.trim()) n.removeChild(c)
        else if (c.nodeType == Node.ELEMENT_NODE && ((Element) c).getAttributeNS(TOOLS, 'node') == 'remove') n.removeChild(c)
        else if (c.nodeType == Node.ELEMENT_NODE) clean(c)
    }
    if (n.nodeType == Node.ELEMENT_NODE) {
        def attrs = n.attributes
        (0..<attrs.length).collect { attrs.item(it) }.findAll { it.namespaceURI == TOOLS || (it.prefix == 'xmlns' && it.nodeValue == TOOLS) }
                .each { ((Element) n).removeAttributeNode(it) }
    }
}
clean(appRoot)
File mergedManifest = new File(outDir, 'AndroidManifest.xml')
def tf = javax.xml.transform.TransformerFactory.newInstance().newTransformer()
tf.setOutputProperty(javax.xml.transform.OutputKeys.INDENT, 'yes')
tf.setOutputProperty('{http://xml.apache.org/xslt}indent-amount', '4')
tf.transform(new javax.xml.transform.dom.DOMSource(appDoc), new javax.xml.transform.stream.StreamResult(mergedManifest))
say("manifest: ${mergedCount} library elements merged into target/android/AndroidManifest.xml")

// ================================================================== 4. resources
File resDir = new File(basedir, prop('android.res', 'src/main/res'))
File assetsDir = new File(basedir, prop('android.assets', 'src/main/assets'))
String aapt = prop('android.aapt', 'aapt')
String frameworkRes = prop('android.frameworkRes', '/usr/share/android-framework-res/framework-res.apk')
if (!new File(frameworkRes).isFile()) throw new IllegalStateException("${frameworkRes} is missing: apt-get install aapt android-framework-res")
File apk = new File(outDir, 'resources.ap_')
if (!assetsDir.isDirectory()) { assetsDir = new File(outDir, 'empty-assets'); assetsDir.mkdirs() }

// Framework attributes newer than the framework given to aapt (android:lStar, API 31, in androidx.core's
// ColorStateListItem) are named in library styleables; their ids are in the libraries' R.txt. A tiny
// extra "android" package (aapt -x) defines them with those ids; aapt reads it before framework-res.apk.
File fwAttrsFile = new File(outDir, 'framework-attrs.txt')
String fwSig = "${frameworkRes}|${new File(frameworkRes).length()}"
if (!fwAttrsFile.isFile() || fwAttrsFile.readLines()[0] != fwSig) {
    def (int drc, String dump) = run([aapt, 'dump', 'resources', frameworkRes])
    fwAttrsFile.text = ([fwSig] + (dump =~ /spec resource 0x0101[0-9a-f]{4} android:attr\/(\w+)/).collect { it[1] }).join('\n') + '\n'
}
def fwAttrs = fwAttrsFile.readLines().drop(1) as Set
def needed = new TreeMap()
aars.each { aar ->
    File rtxt = new File(aar.dir, 'R.txt')
    if (!rtxt.isFile()) return
    def lines = rtxt.readLines(), arrays = [:]
    lines.each { l ->
        def m = l =~ /^int\[\] styleable (\w+) \{ ?(.*?) ?\}$/
        if (m.find()) arrays[m.group(1)] = m.group(2) ? m.group(2).split(/,\s*/) as List : []
    }
    lines.each { l ->
        def m = l =~ /^int styleable (\w+)_android_(\w+) (\d+)$/
        if (!m.find() || fwAttrs.contains(m.group(2))) return
        String id = arrays[m.group(1)]?.getAt(m.group(3) as int)
        if (id?.startsWith('0x101')) needed[m.group(2)] = String.format('0x%08x', Long.decode(id))
    }
}
List<String> includes = []
if (needed) {
    File supp = new File(outDir, 'framework-supplement')
    supp.deleteDir(); new File(supp, 'res/values').mkdirs()
    new File(supp, 'AndroidManifest.xml').text = '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n'
    new File(supp, 'res/values/attrs.xml').text = '<resources>\n' + needed.collect { n, id ->
        "  <attr name=\"${n}\"/>\n  <public type=\"attr\" name=\"${n}\" id=\"${id}\"/>\n" }.join('') + '</resources>\n'
    File suppApk = new File(outDir, 'framework-supplement.apk')
    def (int src, String sout) = run([aapt, 'package', '-f', '-x', '-M', new File(supp, 'AndroidManifest.xml'), '-S', new File(supp, 'res'), '-F', suppApk])
    if (src != 0) throw new IllegalStateException("aapt (framework supplement) failed:\n" + sout)
    includes += ['-I', suppApk.path]
    say("framework supplement for attributes newer than API ${resMaxSdk}: ${needed.keySet().join(', ')}")
}
def libsWithRes = aars.findAll { new File(it.dir, 'res').list()?.length }
File aaptJava = new File(outDir, 'aapt-java')
aaptJava.deleteDir(); aaptJava.mkdirs()
def cmd = [aapt, 'package', '-f', '-m', '--auto-add-overlay', '--non-constant-id', '--no-version-vectors',
           '-M', mergedManifest] + includes + ['-I', frameworkRes, '-A', assetsDir,
           '-F', apk, '-J', aaptJava, '--output-text-symbols', outDir]
if (resDir.isDirectory()) cmd += ['-S', resDir]
libsWithRes.each { cmd += ['-S', new File(it.dir, 'res')] }
new File(outDir, 'aapt-command.txt').text = cmd.join(' \\\n  ') + '\n'
def (int rc, String aaptOut) = run(cmd)
// the supplement makes aapt warn "ResTable_typeSpec entry count inconsistent": harmless
aaptOut = aaptOut.readLines().findAll { it.trim() && !it.contains('ResourceType W') }.join('\n')
if (rc != 0) {
    log.error(aaptOut)
    throw new IllegalStateException("aapt failed (exit ${rc}); command in target/android/aapt-command.txt")
}
if (aaptOut) log.debug(aaptOut)
say("aapt: app res over ${libsWithRes.size()} AAR res folders -> ${apk.name} (${(apk.length() / 1024) as int} KiB)")

// merged symbols: "type/name" -> [kind, value]
def merged = [:]
new File(outDir, 'R.txt').eachLine { l ->
    def m = l =~ /^(int(?:\[\])?) (\w+) (\w+) (.*)$/
    if (m.find()) merged["${m.group(2)}/${m.group(3)}"] = [m.group(1), m.group(4)]
}
// library R classes: exactly the symbols of each package's R.txt, with the merged values
def byPackage = new TreeMap()
def missing = [] as SortedSet
aars.findAll { it.pkg && it.pkg != appPackage && new File(it.dir, 'R.txt').isFile() }.each { aar ->
    def syms = byPackage.computeIfAbsent(aar.pkg) { new TreeMap() }
    new File(aar.dir, 'R.txt').eachLine { l ->
        def m = l =~ /^(int(?:\[\])?) (\w+) (\w+) /
        if (!m.find()) return
        def v = merged["${m.group(2)}/${m.group(3)}"]
        if (v == null || v[0] != m.group(1)) { missing << "${aar.ga} (${aar.pkg}): ${m.group(1)} ${m.group(2)} ${m.group(3)}"; return }
        syms.computeIfAbsent(m.group(2)) { new TreeMap() }[m.group(3)] = v
    }
}
if (missing) {
    new File(outDir, 'missing-library-symbols.txt').text = missing.join('\n') + '\n'
    String msg = "${missing.size()} symbols of libraries' R.txt are not in the merged resources: target/android/missing-library-symbols.txt"
    if (prop('android.failOnMissingSymbols', 'true') == 'true') throw new IllegalStateException(msg)
    log.warn('[android] ' + msg)
}
File rClasses = new File(outDir, 'r-classes')
String rSig = MessageDigest.getInstance('SHA-256').digest(byPackage.toString().getBytes('UTF-8')).encodeHex().toString()
File rStamp = new File(outDir, 'r-classes.sig')
if (!rStamp.isFile() || rStamp.text != rSig || !rClasses.isDirectory()) {
    File rSrc = new File(outDir, 'r-sources')
    rSrc.deleteDir(); rClasses.deleteDir(); rClasses.mkdirs()
    def files = []
    byPackage.each { String pkg, types ->
        File f = new File(rSrc, pkg.replace('.', '/') + '/R.java')
        f.parentFile.mkdirs()
        f.withWriter('UTF-8') { w ->
            w << "package ${pkg};\n\n/** Generated by build/android.groovy from the library's R.txt and the merged resource ids. */\n"
            w << "public final class R {\n    private R() {}\n"
            types.each { String type, fields ->
                w << "    public static final class ${type} {\n        private ${type}() {}\n"
                fields.each { String name, v ->
                    if (v[0] == 'int[]') w << "        public static final int[] ${name} = ${v[1]};\n"
                    else w << "        public static int ${name} = ${v[1]};\n"
                }
                w << "    }\n"
            }
            w << "}\n"
        }
        files << f
    }
    def javac = javax.tools.ToolProvider.systemJavaCompiler
    def fm = javac.getStandardFileManager(null, null, java.nio.charset.StandardCharsets.UTF_8)
    def errors = new StringWriter()
    boolean ok = javac.getTask(errors, fm, null, ['-d', rClasses.path, '--release', '8', '-nowarn', '-Xlint:-options'], null,
            fm.getJavaFileObjectsFromFiles(files)).call()
    fm.close()
    if (!ok) throw new IllegalStateException("javac of library R classes failed:\n${errors}")
    // every R field that the AARs' bytecode reads (getstatic pkg/R$type.name) must exist
    def have = [] as Set
    byPackage.each { String pkg, types -> types.each { String type, fields -> fields.keySet().each { have << "${pkg.replace('.', '/')}/R\$${type}.${it}".toString() } } }
    def unresolved = [] as SortedSet
    int refCount = 0
    aars.each { aar ->
        File cj = new File(aar.dir, 'classes.jar')
        if (!cj.isFile()) return
        new ZipFile(cj).withCloseable { zip ->
            zip.entries().findAll { it.name.endsWith('.class') }.each { e ->
                def ins = new DataInputStream(new BufferedInputStream(zip.getInputStream(e)))
                try {
                    if (ins.readInt() != (int) 0xCAFEBABEL) return
                    ins.readUnsignedShort(); ins.readUnsignedShort()
                    int n = ins.readUnsignedShort()
                    def cp = new Object[n]
                    for (int k = 1; k < n; k++) {
                        int tag = ins.readUnsignedByte()
                        switch (tag) {
                            case 1: cp[k] = ins.readUTF(); break
                            case 7: cp[k] = [7, ins.readUnsignedShort()]; break
                            case 9: cp[k] = [9, ins.readUnsignedShort(), ins.readUnsignedShort()]; break
                            case 12: cp[k] = [12, ins.readUnsignedShort(), ins.readUnsignedShort()]; break
                            case [3, 4]: ins.readInt(); break
                            case [5, 6]: ins.readLong(); k++; break
                            case [8, 16, 19, 20]: ins.readUnsignedShort(); break
                            case [10, 11, 17, 18]: ins.readInt(); break
                            case 15: ins.readUnsignedByte(); ins.readUnsignedShort(); break
                            default: throw new IllegalStateException("constant pool tag ${tag} in ${e.name}")
                        }
                    }
                    cp.findAll { it instanceof List && it[0] == 9 }.each { f ->
                        String cls = cp[cp[f[1]][1]]
                        if (!(cls =~ /\/R\$\w+$/) || cls.startsWith(appPackage.replace('.', '/') + '/R$')) return
                        refCount++
                        String ref = "${cls}.${cp[cp[f[2]][1]]}"
                        if (!have.contains(ref)) unresolved << "${aar.ga}: ${ref}".toString()
                    }
                } finally { ins.close() }
            }
        }
    }
    if (unresolved) {
        new File(outDir, 'unresolved-r-fields.txt').text = unresolved.join('\n') + '\n'
        throw new IllegalStateException("${unresolved.size()} R fields read by library bytecode are missing: target/android/unresolved-r-fields.txt")
    }
    say("library bytecode: all ${refCount} R field reads resolve")
    rStamp.text = rSig
}
artifacts << mavenArtifact('android.generated', 'library-r-classes', '0', 'compile', null, rClasses)
project.setResolvedArtifacts(artifacts)
new File(outDir, 'classpath.txt').text = artifacts.collect { "${it.scope}\t${it.groupId}:${it.artifactId}:${it.version}\t${it.file}" }.join('\n') + '\n'
say("library R classes: ${byPackage.size()} packages, ${byPackage.values().collect { t -> t.values()*.size().sum(0) }.sum(0)} fields")

// the app's hand-kept R.java must hold the ids aapt assigned (res/values/public.xml pins them)
def handR = project.compileSourceRoots.collect { new File(it, appPackage.replace('.', '/') + '/R.java') }.find { it.isFile() }
if (handR != null) {
    def bad = [], type = null
    int count = 0
    handR.eachLine { l ->
        def c = l =~ /class\s+(\w+)\s*\{/
        if (c.find()) type = c.group(1)
        def f = l =~ /static\s+(?:final\s+)?int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+)/
        if (!f.find() || !type) return
        count++
        def v = merged["${type}/${f.group(1)}"]
        if (v == null || Long.decode(v[1]) != Long.decode(f.group(2))) bad << "${type}.${f.group(1)}: R.java ${f.group(2)}, aapt ${v?.getAt(1)}"
    }
    if (bad) throw new IllegalStateException("hand-kept R.java differs from aapt (pin the ids in res/values/public.xml):\n  " + bad.join('\n  '))
    say("app R: the ${count} ids of the hand-kept R.java match aapt")
}

// ================================================================== 5. Robolectric test config
File testConfig = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
testConfig.parentFile.mkdirs()
def tc = new Properties()
tc['android_merged_manifest'] = mergedManifest.absolutePath
tc['android_merged_assets'] = assetsDir.absolutePath
tc['android_resource_apk'] = apk.absolutePath
tc['android_custom_package'] = appPackage
testConfig.withWriter('UTF-8') { tc.store(it, 'written by build/android.groovy') }
say("done in ${System.currentTimeMillis() - t0} ms")
