#!/usr/bin/env bash
# Android resource step of the Maven build: puts the unpacked AARs' classes on the class path,
# runs Debian's aapt over src/main/res and the AARs' res to make R.java for the app and every
# library package plus the resource package Robolectric loads, and writes Robolectric's
# test_config.properties with this checkout's paths.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target="$base/target"
aars="$target/aars"
gen="$target/generated-sources/r"
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$gen"

for aar in "$target"/aar-files/*.aar; do
    dir="$aars/$(basename "$aar" .aar)"
    [ -d "$dir" ] || { mkdir -p "$dir" && (cd "$dir" && unzip -qo "$aar"); }
done

res_args=()
packages=()
for dir in "$aars"/*/; do
    name=$(basename "$dir")
    out="$target/classes"
    case "$name" in androidx.test.monitor-*|androidx.tracing.*) out="$target/test-classes" ;; esac
    if [ -f "$dir/classes.jar" ] && [ ! -f "$dir/.classes-unpacked" ]; then
        (cd "$out" && unzip -qo "$dir/classes.jar")
        touch "$dir/.classes-unpacked"
    fi
    for jar in "$dir"/libs/*.jar; do
        [ -f "$jar" ] && (cd "$out" && unzip -qo "$jar")
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        [ -n "$pkg" ] && packages+=("$pkg")
    fi
done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$gen" -F "$target/resources.ap_" \
    --extra-packages "$extra"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=nl.pelnovio
PROPS
