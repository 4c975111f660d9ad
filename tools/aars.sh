#!/usr/bin/env bash
# Build step (called by Maven in generate-sources): unpacks the AARs that copy-dependencies put in
# target/aar, puts their classes into target/classes, and makes R and the resource package with
# Debian's aapt; then points Robolectric at that package.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/aar-unpacked
rm -rf "$out" target/generated-sources/r
mkdir -p "$out" target/classes target/generated-sources/r target/test-classes/com/android/tools
res=()
pkgs=()
for aar in target/aar/*.aar; do
    dir="$out/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d target/classes
    done
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F target/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=me.brivira.orientpressevents\n' \
    "$PWD/target/resources.ap_" "$PWD/src/main/AndroidManifest.xml" \
    > target/test-classes/com/android/tools/test_config.properties
