#!/bin/sh
# Makes the bank trade platform stand-in's RSA key pair, once: the private key stays with the
# stand-in server (stubs/server/bank_private_key.pem), the public key and its signature (made with
# the same private key) go to the bank module's settings, src/main/assets/sdk_file.properties.
# Run from the project root. Running it again makes a new pair and rewrites both files.
set -e
key=stubs/server/bank_private_key.pem
props=src/main/assets/sdk_file.properties
openssl genpkey -algorithm RSA -pkeyopt rsa_keygen_bits:2048 -out $key 2>/dev/null
pub=$(openssl pkey -in $key -pubout -outform DER | base64 -w0)
sig=$(openssl pkey -in $key -pubout -outform DER | openssl dgst -sha256 -sign $key | base64 -w0)
mkdir -p src/main/assets
{
    echo "# Settings of the bank module (com.landania.pay). Tool.getPropertiesURL reads KEY for server"
    echo "# index \"01\", KEYONLINE for \"00\" and KEY_ONLINE for any other index: all point at the bank"
    echo "# trade platform's stand-in on 127.0.0.1 (stubs/server), which holds the private key of"
    echo "# RSA_PUBLIC_KEY. Written by stubs/server/make-keys.sh."
    # UnionPay mode: "01" its test environment, "00" production
    for suffix in "" ONLINE _ONLINE; do
        mode=00; [ -z "$suffix" ] && mode=01
        echo "URL$suffix=http://127.0.0.1:8080/"
        echo "RSA_PUBLIC_KEY$suffix=$pub"
        echo "RSA_PUBLIC_KEY_SIG$suffix=$sig"
        echo "UPPAY_MODE$suffix=$mode"
    done
} > $props
