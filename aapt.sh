#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (classes to the class path, res to aapt) and
# runs aapt once: R.java to target/generated-sources/r, resources to target/android/resources.ap_.
set -e
cd "$(dirname "$0")"
res=(-S src/main/res)
packages=()
for kind in main test; do
    classes=target/classes
    [ "$kind" = test ] && classes=target/test-classes
    mkdir -p "$classes"
    for aar in target/aars/$kind/*.aar; do
        name=$(basename "$aar" .aar)
        [ "$kind" = test ] && [ -e "target/aars/main/$name.aar" ] && continue
        dir=target/aar/$name
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
        [ "$kind" = test ] && continue
        [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && res+=(-S "$dir/res")
        [ -s "$dir/R.txt" ] && packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
    done
done
mkdir -p target/generated-sources/r target/android
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J target/generated-sources/r -F target/android/resources.ap_
