#!/usr/bin/env bash
# Usage: android-prep.sh <basedir> <builddir> <app-package> <framework-res.apk> [extra-R-packages a:b]
# 1. unzips every AAR copied by maven-dependency-plugin (target/aar-files/{main,test}/*.aar)
# 2. extracts each AAR's classes.jar + libs/*.jar into target/classes (main) or target/test-classes (test)
# 3. runs aapt over app res + every AAR res -> R.java for app + library packages, and resources.ap_
# 4. writes com/android/tools/test_config.properties for Robolectric (binary resources mode)
# 5. lists the sources to compile: src/main/java but what left-out.txt names, stubs/, and the R files
set -euo pipefail
BASE=$1; OUT=$2; PKG=$3; FRAMEWORK=$4; EXTRA_R=${5:-}
AARS=$OUT/aars; GEN=$OUT/generated-sources/r
command -v aapt >/dev/null || { echo "aapt not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "missing $FRAMEWORK" >&2; exit 1; }
mkdir -p "$AARS" "$GEN" "$OUT/classes" "$OUT/test-classes"

unzip_to() { (mkdir -p "$2" && cd "$2" && jar xf "$1"); }   # JDK jar tool: no unzip binary needed

resdirs=(); pkgs=()
for scope in main test; do
  dest=$OUT/classes; [ $scope = test ] && dest=$OUT/test-classes
  for aar in "$OUT"/aar-files/$scope/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar); dir=$AARS/$name
    if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
      rm -rf "$dir"; unzip_to "$aar" "$dir"
      [ -f "$dir/classes.jar" ] && unzip_to "$dir/classes.jar" "$dest"
      for j in "$dir"/libs/*.jar; do [ -e "$j" ] && unzip_to "$j" "$dest"; done
      rm -rf "$dest/META-INF/MANIFEST.MF"
      # aapt1 compatibility: aapt2 ignores a format on a framework attr inside <declare-styleable>
      # (<attr format="float" name="android:alpha"/>), aapt1 treats it as a redefinition -> strip it.
      if [ -d "$dir/res" ]; then
        find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
          -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
          -e 's/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' \
          -e 's#<id name="([^"]*)"( */)?>#<item type="id" name="\1"/>#g' {} +
      fi
      # aapt2 accepts forward references @id/x to ids that a later view declares; aapt1 needs @+id/x
      [ -d "$dir/res" ] && find "$dir/res" -path '*/layout*/*.xml' -exec sed -i -E 's#="@id/#="@+id/#g' {} +
      touch "$dir/.done"
    fi
    if [ $scope = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      resdirs+=(-S "$dir/res")
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
      [ -n "$p" ] && [ "$p" != "$PKG" ] && pkgs+=("$p")
    fi
  done
done
extra=$(printf '%s\n' "${pkgs[@]}" ${EXTRA_R//:/ } | grep . | sort -u | paste -sd: -)
args=(package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" -J "$GEN" -F "$OUT/resources.ap_")
[ -n "$extra" ] && args+=(--extra-packages "$extra")
[ -d "$BASE/src/main/res" ] && args+=(-S "$BASE/src/main/res")
[ -d "$BASE/stubs/res" ] && args+=(-S "$BASE/stubs/res")
args+=("${resdirs[@]}")
[ -d "$BASE/src/main/assets" ] && args+=(-A "$BASE/src/main/assets")
echo "aapt ${args[*]}" > "$OUT/aapt-command.txt"
aapt "${args[@]}"

mkdir -p "$OUT/test-classes/com/android/tools"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$OUT/resources.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$BASE/src/main/assets
android_custom_package=$PKG
PROPS
# 5. the source lists: every .kt/.java under src/main/java and stubs/ (but stubs/res) that left-out.txt
#    does not name (an entry is a file or a folder; '#' starts a comment), plus the generated R and proto files
python3 - "$BASE" "$OUT" <<'PY'
import os, sys
base, out = sys.argv[1], sys.argv[2]
entries = []
lo = os.path.join(base, 'left-out.txt')
if os.path.exists(lo):
    for line in open(lo, encoding='utf-8'):
        line = line.split('#', 1)[0].strip().rstrip('/')
        if line:
            entries.append(line)
def out_of_build(rel):
    return any(rel == e or rel.startswith(e + '/') for e in entries)
files = []
for root in ('src/main/java', 'stubs'):
    for d, dirs, names in os.walk(os.path.join(base, root)):
        dirs[:] = sorted(x for x in dirs if os.path.relpath(os.path.join(d, x), base) != 'stubs/res')
        for n in sorted(names):
            rel = os.path.relpath(os.path.join(d, n), base)
            if n.endswith(('.kt', '.java')) and not out_of_build(rel):
                files.append(os.path.join(base, rel))
for g in ('r', 'proto'):
    for d, _, names in os.walk(os.path.join(out, 'generated-sources', g)):
        files += [os.path.join(d, n) for n in sorted(names) if n.endswith('.java')]
q = lambda f: '"' + f.replace('\\', '/') + '"'
open(os.path.join(out, 'sources-kotlinc.txt'), 'w').write('\n'.join(q(f) for f in files) + '\n')
open(os.path.join(out, 'sources-javac.txt'), 'w').write('\n'.join(q(f) for f in files if f.endswith('.java')) + '\n')
print('android-prep: %d source files in the build (%d .kt)' % (len(files), sum(f.endswith('.kt') for f in files)))
PY
echo "android-prep: $(( ${#resdirs[@]} / 2 )) AAR res dirs, extra packages: $extra"
