#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied (classes onto the class paths, resources
# for aapt) and makes R and target/resources.ap_ with Debian's aapt.
# Arguments: the build directory (target) and the directory for the generated R classes.
set -euo pipefail
target=$1
rdir=$2
cd "$(dirname "$0")/.."
res_args=()
packages=()
for scope in main test; do
    classes=$target/classes
    [ "$scope" = test ] && classes=$target/test-classes
    mkdir -p "$classes"
    for aar in "$target"/aars/"$scope"/*.aar; do
        [ -f "$aar" ] || continue
        dir=$target/aars/unpacked/$(basename "$aar" .aar)
        rm -rf "$dir"
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
        done
        if [ "$scope" = main ] && [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
            # aapt rejects the short <id name="..."/> form.
            find "$dir/res" -path '*values*' -name '*.xml' \
                -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
            res_args+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
done
mkdir -p "$rdir"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J "$rdir" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$target/resources.ap_"
