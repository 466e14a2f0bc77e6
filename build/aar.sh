#!/usr/bin/env bash
# Run by Maven before compiling: puts the classes of the AARs that Maven copied
# to target/aar on the class path and makes R and target/resources.ap_ with aapt.
set -e
t=target
rm -rf $t/aar-x $t/gen
mkdir -p $t/classes $t/gen $t/aar-x
res=()
pkgs=()
for aar in $t/aar/*.aar; do
    d=$t/aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes
    if [ -d "$d/res" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/gen -F $t/resources.ap_
javac --release 8 -nowarn -d $t/classes $(find $t/gen -name R.java)
