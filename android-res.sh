#!/usr/bin/env bash
# Build step run by Maven: unpacks the AARs into target/classes and compiles all resources with Debian's aapt.
set -euo pipefail
cd target
rm -rf aar r && mkdir -p aar r classes
res=() packages=()
for archive in aars/*.aar; do
    dir=aar/$(basename "$archive" .aar)
    unzip -qo "$archive" -d "$dir"
    unzip -qo "$dir/classes.jar" -d classes
    if [ -d "$dir/res" ]; then
        # Debian's aapt1 does not read some aapt2-era XML: rewrite it
        find "$dir/res" -name '*.xml' -exec sed -i -E -e 's/<id name=/<item type="id" name=/g' -e 's/"@id\//"@+id\//g' \
            -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
        res+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J r -F resources.ap_
# the committed R.java files are the source of these two classes
rm r/com/jalrodex/vacationscheduler/R.java r/androidx/fragment/R.java
