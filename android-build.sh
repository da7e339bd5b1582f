#!/usr/bin/env bash
# The build steps Maven can't do alone (run by exec-maven-plugin in generate-sources):
# unpack the AARs that maven-dependency-plugin copied to target/aars, merge their classes into
# target/classes, make their res readable by Debian's aapt (v1), run aapt over the app's res and theirs
# (R.java for every R package, and the resources apk), and write Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
root=$(pwd)
t=${1:-$root/target}
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/classes" "$t/aar" "$t/generated-sources/r" "$t/test-classes/com/android/tools"

# The app's own R packages besides the manifest's package.
packages=(com.evterel.common com.evterel.component com.evterel.personal com.quanora.zhuanche
          com.garvoza.pinche com.dorralix.shareorder cn.projcet.hf.securitycenter)
resdirs=()
for aar in "$t"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aar/$name
    if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$t/classes" -x 'META-INF/*' 2>/dev/null || true
        done
        if [ -d "$dir/res" ]; then
            # aapt v1: <id name> becomes <item type="id">, no format on android: attrs, and every @id/ that a
            # non-values file uses is declared up front.
            find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -pi -e \
                's#<id name="([^"]+)"\s*/>#<item type="id" name="$1"/>#g;
                 s#<attr\b[^>]*name="android:[^"]+"[^>]*>#($x=$&)=~s/\s+format="[^"]*"//; $x#ge' {} +
            declared=$(grep -rhoE '<item type="id" name="[^"]+"|<item name="[^"]+" type="id"' "$dir/res" | grep -oE 'name="[^"]+"' | sort -u || true)
            used=$(find "$dir/res" -name '*.xml' ! -path '*/values*' -exec grep -hoE '@id/[A-Za-z0-9_]+' {} + | sed 's#@id/##' | sort -u || true)
            mkdir -p "$dir/res/values"
            {
                echo '<?xml version="1.0" encoding="utf-8"?><resources>'
                for id in $used; do
                    grep -qx "name=\"$id\"" <<<"$declared" || echo "<item type=\"id\" name=\"$id\"/>"
                done
                echo '</resources>'
            } > "$dir/res/values/zz_forward_ids.xml"
        fi
        touch "$dir/.done"
    fi
    if [ -d "$dir/res" ]; then
        resdirs+=(-S "$dir/res")
        packages+=("$(grep -oE 'package="[^"]+"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
    -I "$fw" --extra-packages "$extra" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.taltanix.daijia.consumer.shuangchuang
EOF
